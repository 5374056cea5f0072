package qsbk.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.me.Remark;

/**
 * The remarks (names of one's own choosing) the signed-in user gave other users: kept on this
 * device per signed-in user, taken from the server by init() and sent to it by uploadedRemark().
 */
public class RemarkManager {
    private static final String REMARK_PATH = "/user/remark";
    private static final String REMARKS_PATH = "/user/remarks";
    private static RemarkManager sInstance;

    private final String mUserId;

    public interface UploadCallBack {
        void uploadSucc();

        void uploadFail(String msg);
    }

    private RemarkManager(String userId) {
        mUserId = userId;
    }

    /** The remarks of the signed-in user, or null when nobody is signed in. */
    public static synchronized RemarkManager getRemarkManager() {
        if (!QsbkApp.isUserLogin()) {
            return null;
        }
        String userId = QsbkApp.getLoginUserInfo().userId;
        if (sInstance == null || !sInstance.mUserId.equals(userId)) {
            sInstance = new RemarkManager(userId);
        }
        return sInstance;
    }

    public static String getRemark(String uid) {
        RemarkManager manager = getRemarkManager();
        return manager == null || uid == null ? null : manager.prefs().getString(uid, null);
    }

    private SharedPreferences prefs() {
        return QsbkApp.getInstance().getSharedPreferences("remark_" + mUserId, Context.MODE_PRIVATE);
    }

    /** Takes the signed-in user's remarks from the server; the request runs on the calling thread. */
    public void init() {
        try {
            JSONObject response = new JSONObject(HttpClient.getIntentce().get(Constants.CONTENT_DOMAINS + REMARKS_PATH));
            JSONArray data = response.optJSONArray("data");
            if (response.optInt("err") != 0 || data == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs().edit().clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject remark = data.optJSONObject(i);
                if (remark != null) {
                    editor.putString(remark.optString("uid"), remark.optString("remark"));
                }
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadedRemark(Remark remark, final UploadCallBack callBack) {
        SimpleHttpTask task = new SimpleHttpTask(Constants.CONTENT_DOMAINS + REMARK_PATH, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                callBack.uploadSucc();
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.uploadFail(msg);
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("uid", remark.uid);
        params.put("remark", remark.remark);
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Keeps a remark on this device; an empty one removes the remark. */
    public void insertOrUpdate(Remark remark, boolean uploaded) {
        if (remark.remark == null || remark.remark.isEmpty()) {
            prefs().edit().remove(remark.uid).apply();
        } else {
            prefs().edit().putString(remark.uid, remark.remark).apply();
        }
    }
}
