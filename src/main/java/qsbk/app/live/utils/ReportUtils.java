/*
 * Lets a logged-in user report another user. doReport shows a dialog of reason strings, and
 * tapping one calls doRequestReport with that text. doRequestReport posts the reported user's
 * origin and id, the current user's origin and id, and the chosen text. It shows the activity's
 * saving dialog while the request runs and toasts the server's msg field on success.
 */
package qsbk.app.live.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

public class ReportUtils {
    public static void doReport(final BaseActivity activity, final User user) {
        // Returns without any dialog if the activity or user is null or nobody is logged in.
        if (activity == null || user == null || !AppUtils.getInstance().getUserInfoProvider().isLogin())
            return;
        // Kept final so the click listener can index it; tapping the third row, for example, posts
        // items[2].
        final String items[] = activity.getResources().getStringArray(R.array.live_report_types);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(activity.getString(R.string.live_report_select_tips))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The analytics hooks run before the tap is handled.
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        String item = items[which];
                        doRequestReport(activity, user, item);
                    }
                }).setNegativeButton(activity.getString(R.string.setting_cancel), null).create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public static void doRequestReport(final BaseActivity activity, final User user, final String text) {
        NetRequest.getInstance().post("https://live.example/user/report", new NetworkCallback() {
            @Override
            public void onPreExecute() {
                // The saving dialog shown here is hidden in onFinished, so the two must stay
                // paired.
                super.onPreExecute();
                activity.showSavingDialog(R.string.share_report_processing);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // s_ keys describe the reported user; c_ keys describe the current user, read from
                // UserInfoProviderHelper.
                params.put("s_source", user.getOriginStr());
                params.put("s_uid", user.getOriginIdStr());
                params.put("c_source", UserInfoProviderHelper.getUserOriginStr());
                params.put("c_uid", UserInfoProviderHelper.getUserOriginIdStr());
                params.put("c_content", text);
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // optString gives an empty string when msg is missing, so the toast can be blank.
                ToastUtil.Short(response.optString("msg"));
            }

            @Override
            public void onFinished() {
                activity.hideSavingDialog();
            }
        }, "live_report");
    }
}
