package qsbk.app.business.mission;

import android.text.TextUtils;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.utils.ToastAndDialog;

/**
 * A mission that an action (a comment, a collection) completed, as a reply carries it under
 * "qiushi_mission": its message ("msg") and reward ("coin").
 */
public class QiushiMissionResult {

    private static final String KEY = "qiushi_mission";

    private final String mMessage;
    private final int mCoin;

    /** Takes the reply itself or its mission object. */
    public QiushiMissionResult(JSONObject json) {
        JSONObject mission = json != null && json.has(KEY) ? json.optJSONObject(KEY) : json;
        mMessage = mission == null ? null : mission.optString("msg", null);
        mCoin = mission == null ? 0 : mission.optInt("coin");
    }

    public static boolean isResponseHasMissionResult(JSONObject response) {
        return response != null && response.optJSONObject(KEY) != null;
    }

    /** Tells the user what the mission gave; whether there was anything to tell. */
    public boolean showUI() {
        if (TextUtils.isEmpty(mMessage)) {
            return false;
        }
        String text = mCoin > 0 ? mMessage + " +" + mCoin : mMessage;
        ToastAndDialog.makePositiveToast(QsbkApp.getInstance(), text).show();
        return true;
    }
}
