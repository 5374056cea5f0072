/*
 * Keeps the logged-in user in memory and mirrors it as a string under LOGIN_USER in the private
 * "user_session" preferences. Reads and writes of the in-memory user lock on the UserSession class
 * object. setUserInfo updates memory, reports a non-null user to Statistic and then rewrites or
 * removes the stored copy. logout clears the user through setUserInfo and then clears the
 * DataHelper account. loadFromLocal first moves any value held by SharePreferenceUtils into
 * "user_session", parses the stored JSON, and installs the result through setUserInfoFromLocal,
 * which does not write back.
 */
package qsbk.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.live.DataHelper;
import qsbk.app.model.me.UserInfo;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.json.JsonParserUtils;

public final class UserSession {

    private UserInfo userInfo;

    public static final String USER_SESSION = "user_session";
    public static final String LOGIN_USER = "loginUser";

    public UserInfo getUserInfo(){
        synchronized (UserSession.class){
            return userInfo;
        }
    }

    public void setUserInfo(UserInfo userInfo){
        synchronized (UserSession.class){
            this.userInfo = userInfo;
            if (userInfo != null){
                Statistic.getInstance().onUser(QsbkApp.getInstance(), userInfo);
            }
            saveToLocal();
        }
    }

    /**
     * Used when restoring from storage: it never calls saveToLocal, so the stored string is not
     * rewritten, and it records the token change with the source "local".
     */
    public void setUserInfoFromLocal(UserInfo userInfo){
        synchronized (UserSession.class){
            this.userInfo = userInfo;
            if(userInfo != null){
                Statistic.getInstance().onUser(QsbkApp.getInstance(), userInfo);
                UserInfo.statTokenChange(this.userInfo.token,"local");
            }
        }
    }

    public boolean isLogin(){
        synchronized (UserSession.class){
            return userInfo != null;
        }
    }

    public void logout(){
        setUserInfo(null);
        DataHelper.getInstance().clearAccount();
    }

    /**
     * Reads userInfo without taking the lock itself; setUserInfo calls it while already holding
     * the class lock.
     */
    public void saveToLocal(){
        SharedPreferences settings = QsbkApp.getInstance().getSharedPreferences(USER_SESSION, Context.MODE_PRIVATE);
        if(userInfo != null){
            // commit() writes synchronously, so the stored user is on disk when the call returns.
            settings.edit().putString(LOGIN_USER, userInfo.toString()).commit();
            LogUtil.e("保存的curretnUser:" + userInfo.userId);
        }else{
            // A null user deletes the key, so loadFromLocal later finds an empty value and
            // installs nothing.
            settings.edit().remove(LOGIN_USER).commit();
        }

    }

    public void loadFromLocal(){
        SharedPreferences settings = QsbkApp.getInstance().getSharedPreferences(USER_SESSION, Context.MODE_PRIVATE);
        // 1. load from SharePreference;
        String json = SharePreferenceUtils.getSharePreferencesValue(LOGIN_USER);
        if (!TextUtils.isEmpty(json)){
            // Copies the old value into "user_session" and then deletes it from the old store, so
            // this move runs only once.
            settings.edit().putString(LOGIN_USER, json).commit();
            SharePreferenceUtils.remove(LOGIN_USER);
        }

        // 2. load from  USER_SESSION;
        json = settings.getString(LOGIN_USER, null);
        if(!TextUtils.isEmpty(json)){
            UserInfo currentUser = null;
            try {
                // If full parsing throws, the fallback below rebuilds a minimal user from the raw
                // JSON.
                currentUser = JsonParserUtils.getObjectFromJsonAndThrow(json,UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                if (currentUser != null) {
                    UserInfo.statTokenChange(currentUser.token,e.getMessage());
                }
                // fall back to reading the raw login fields
                try {
                    JSONObject jb = new JSONObject(json);
                    // The fallback builds a user only when a "token" key exists. It uses "id" for
                    // userId before "uid", so {"token":"t","uid":"5"} gives userId "5".
                    if(jb.has("token")){
                        currentUser = new UserInfo();
                        currentUser.userName =  jb.optString("login");
                        currentUser.token = jb.optString("token");
                        if(jb.has("id")){
                            currentUser.userId = jb.optString("id");
                        } else if(jb.has("uid")){
                            currentUser.userId = jb.optString("uid");
                        }
                        // The exception message is used as the stat source, and "local" when the
                        // message is empty.
                        String source = e.getMessage();
                        if(TextUtils.isEmpty(source)){
                            source = "local";
                        }
                        UserInfo.statTokenChange(currentUser.token,source);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (currentUser != null) {
                        UserInfo.statTokenChange(currentUser.token, e1.getMessage());
                    }
                }

            }
            // If neither parse gives a user, the in-memory user is left as it was.
            if (currentUser != null) {
                setUserInfoFromLocal(currentUser);
            }
        }
    }

}
