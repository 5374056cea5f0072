/*
 * Starts a payment flow when a page calls the "charge" action, matched case-insensitively, and
 * answers the page once the matching activity result arrives. exec stores the callback and marks
 * itself the focus plugin; onActivityResult replies and then clears it.
 */
package qsbk.app.core.web.plugin.embed;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.R;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.web.plugin.Callback;
import qsbk.app.core.web.plugin.Plugin;

public class ChargePlugin extends Plugin {
    public static final String MODEL = "charge";

    public static final int CHARGE_CODE = 199;
    private static final String[] ACTION = {"charge"};
    private Callback mChargeCallback = null;

    @Override
    public void exec(String action, JSONObject args, Callback callback) throws JSONException {
        if (ACTION[0].equalsIgnoreCase(action)) {
            Activity act = mContext.getCurActivity();
            // A second charge before a result replaces the stored callback, so the earlier request
            // never gets a reply.
            this.mChargeCallback = callback;
            mContext.setFocusPlugin(this);
            AppUtils.getInstance().getUserInfoProvider().toPay(act, "充值活动", CHARGE_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving with no pending charge, are ignored.
        if (requestCode == CHARGE_CODE && mChargeCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                // Success puts the localized message in content; failure puts it in err_msg with
                // empty content.
                mChargeCallback.sendResult(Callback.STATUS_SUCCESS, "", mContext.getCurActivity().getString(R.string.charge_success));
            } else {
                mChargeCallback.sendResult(Callback.STATUS_FAIL, mContext.getCurActivity().getString(R.string.charge_fail), "");
            }
            mChargeCallback = null;
        }
    }

    @Override
    public void onDestroy() {

    }
}
