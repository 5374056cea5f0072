/*
 * Toggles whether a user is blocked. doBlack shows a confirmation dialog, and its positive button
 * calls doBlacklist, which posts to the block or unblock endpoint chosen from the user's current
 * isBlock flag. A progress dialog shows while the request runs. On success the flag is flipped,
 * and blocking also clears isFollow. Nothing happens for a null activity or user, or when no one
 * is logged in.
 */
package qsbk.app.live.utils;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;

public class BlackUtils {

    public static void doBlack(final BaseActivity activity, final User user) {
        if (activity == null || user == null) {
            return;
        }

        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            return;
        }

		// The anonymous builder runs the default positive handling first, then starts the request;
		// the negative button keeps the builder's default behavior.
		SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				super.onPositiveActionClicked(fragment);
				doBlacklist(activity, user);
			}
		};
		builder.message(activity.getString(R.string.blacklist_delete_hint))
                .positiveAction(activity.getString(R.string.blacklist_add))
                .negativeAction(activity.getString(R.string.setting_cancel));
		AppUtils.showDialogFragment(activity, builder);
    }

    private static void doBlacklist(final BaseActivity activity, final User user) {
        // The direction is fixed when the request starts: isBlock false selects the block
        // endpoint, true selects unblock.
        final boolean addToBlacklist = !user.isBlock;
		// The user's id is formatted into the endpoint path.
		String url = String.format(addToBlacklist ? "https://api.liveapp.example/v1/user/%s/block" : "https://api.liveapp.example/v1/user/%s/unblock", user.id);

        NetRequest.getInstance().post(url, new Callback() {
            @Override
            public void onPreExecute() {
                // Dialog calls are skipped once the activity is finishing, so no dialog is shown
                // on a closing window.
                if (null != activity && !activity.isFinishing()) {
                    if (addToBlacklist) {
                        activity.showSavingDialog(R.string.blacklist_add_processing);
                    } else {
                        activity.showSavingDialog(R.string.blacklist_delete_processing);
                    }
                }
			}

			@Override
            public Map<String, String> getParams() {
				// The origin source and origin id go as post parameters, in addition to the id in
				// the path.
				Map<String, String> map = new HashMap<>();
				map.put("f_source", user.getOriginStr());
				map.put("f_uid", user.getOriginIdStr());
                return map;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Flips the local flag to match the completed action; a successful block also
                // marks the user as not followed.
                user.isBlock = !user.isBlock;
                if (addToBlacklist) {
                    ToastUtil.Short(R.string.blacklist_add_success);
                    user.isFollow = false;
                } else {
                    ToastUtil.Short(R.string.blacklist_delete_success);
                }
            }

            @Override
            public void onFinished() {
                // Hides the progress dialog shown in onPreExecute, again only while the activity
                // is not finishing.
                if (null != activity && !activity.isFinishing()) {
                    activity.hideSavingDialog();
                }
            }
        });
    }
}
