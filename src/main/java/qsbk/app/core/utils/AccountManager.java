/*
 * Keeps the saved list of logged-in accounts as one JSON string in app preferences, behind a
 * lazily created singleton. On construction it copies an older cache file into the new files-dir
 * cache if only the old one exists, and reads fall back to that cache when the preference is
 * empty. Every mutator follows the same cycle: parse the whole list with getLoginDataList, change
 * it in memory, then serialize it back through updateAccountData. Nothing guards that
 * read-modify-write cycle, so two writers running at once can lose one another's change.
 */
package qsbk.app.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.model.LoginData;
import qsbk.app.core.model.LoginResponse;
import qsbk.app.core.model.User;

public class AccountManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AccountManager INSTANCE;

    public static AccountManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AccountManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManager(AppUtils.getInstance().getAppContext());
                }
            }
        }
        return INSTANCE;
    }

    public static final String KEY = "logindata";
    private final ACache mCache;

    private AccountManager(Context context){
        // The cache lives under the files directory, and the migration below only runs when the
        // file for KEY is absent there.
        mCache = ACache.get(context.getFilesDir());
        File newFile = mCache.getAsFile(KEY);
        if (newFile != null && !newFile.exists()) {
            // Older location of the same entry, under the cache directory and named by the key's
            // hash code.
            File oldFile = new File(context.getCacheDir(), "ACache/" + "logindata".hashCode());
            if (oldFile.exists()) {
                FileUtils.copyfile(oldFile, newFile, true);
            }
        }
    }

    //获取账号列表数据
    public String getAccountData() {
        String accountFromPref = PrefKeys.INSTANCE.getAccount();
        if (TextUtils.isEmpty(accountFromPref)) {
            String accountFromCache = mCache.getAsString(KEY);
            if (!TextUtils.isEmpty(accountFromCache)) {
                PrefKeys.INSTANCE.setAccount(accountFromCache);
                return accountFromCache;
            }
        }
        return accountFromPref;
    }

    //刷新存储的账号列表数据
    public void updateAccountData(Object obj){
        String json = AppUtils.toJson(obj);
        updateAccountData(json);
    }

    //刷新存储的账号列表数据
    public void updateAccountData(String data){
        //"logindata".hashCode() == -1718812013
        mCache.remove(KEY);
        PrefKeys.INSTANCE.setAccount(data == null ? "" : data);
    }



    //将缓存中的账号列表数据解析成java对象
    public LoginResponse getLoginDataList(){
        String json = getAccountData();
        return AppUtils.fromJson(json, LoginResponse.class);
    }

    //将新登陆的账号保存到本地(如果不存在才保存)
    public void addNewLoginDataIfNotExists(LoginData data){
        LoginResponse result = getLoginDataList();
        if (result == null) result = new LoginResponse();
        List<LoginData> datas = result.feeds;
        if (datas == null) {
            datas = new ArrayList<>();
            result.feeds = datas;
        }
        if (!datas.contains(data) && !TextUtils.isEmpty(data.user.name) && !TextUtils.isEmpty(data.user.headUrl))
            datas.add(0, data);
        updateAccountData(result);
    }

    public void updateLoginData(User user){
        if (user == null) {
            LogUtils.e(KEY, "updateLoginData ignored by null user");
            return;
        }
        LoginResponse response = getLoginDataList();
        if (response == null) return;
        List<LoginData> datas = response.feeds;
        if (datas == null || datas.size() <= 0) return;
        for (int i = 0; i < datas.size(); i++) {
            LoginData data = datas.get(i);
            if (data == null || data.user == null) continue;
            // An account is identified by the pair of origin id and origin, so the same id from
            // two origins counts as two accounts.
            if (data.user.getOriginId() == user.getOriginId() && data.user.getOrigin() == user.getOrigin()){
                data.user = user;
                break;
            }
        }
        // Written back even when no entry matched, leaving the stored list unchanged apart from
        // re-serialization.
        updateAccountData(response);
    }

    public void deleteLoginData(LoginData data){
        LoginResponse response = getLoginDataList();
        if (response == null || data.user == null) return;
        List<LoginData> datas = response.feeds;
        if (datas == null || datas.size() <= 0) return;
        // Removal relies on LoginData equality, and the list is saved whether or not an entry was
        // removed.
        boolean ret = datas.remove(data);
        LogUtils.i(KEY, "deleteLoginData user " + data.user.getOriginIdStr() + " result " + ret);
        updateAccountData(response);
    }

    public void updateToken(User user, String token){
        if (user == null) {
            LogUtils.e(KEY, "updateToken ignored by null user");
            return;
        }
        LoginResponse response = getLoginDataList();
        if (response == null) return;
        List<LoginData> datas = response.feeds;
        if (datas == null || datas.size() <= 0) return;
        boolean found = false;
        for (int i = 0; i < datas.size(); i++) {
            LoginData data = datas.get(i);
            if (data == null || data.user == null) continue;
            if (data.user.getOriginId() == user.getOriginId() && data.user.getOrigin() == user.getOrigin()){
                LogUtils.d(KEY, "updateToken user " + user.getOriginIdStr() + " token updated");
                data.token = token;
                found = true;
                break;
            }
        }
        // Unlike updateLoginData, this saves only when a matching account was found.
        if (found)
            updateAccountData(response);
        else
            LogUtils.e(KEY, "updateToken user " + user.getOriginIdStr() + " not found");
    }

}
