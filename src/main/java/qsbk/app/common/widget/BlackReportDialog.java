/*
 * Holds a confirmation dialog for either adding a user to the signed-in user's blacklist or
 * removing the user from the signed-in user's fans. A show method chooses the message and the
 * server path; onCreate puts up that message with cancel and submit buttons. Submit closes the
 * dialog and sends a request in the background, whose success goes to the registered listener and
 * whose failure is shown as a toast.
 */
package qsbk.app.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.utils.ToastAndDialog;

/**
 * Asks to confirm putting a user on the signed-in user's blacklist, or removing the user from the
 * signed-in user's fans, and on confirmation sends it; the listener hears of the success.
 */
public class BlackReportDialog extends Dialog {
    private static final String ADD_BLACKLIST_PATH = "/user/%s/blacklist/add";
    private static final String REMOVE_FAN_PATH = "/user/%s/fans/remove";

    private final Activity mActivity;
    private final String mUserId;
    private IBlackReportSuccessListener mListener;
    private CharSequence mMessage;
    private String mPath;

    public interface IBlackReportSuccessListener {
        void onBlackReportSuccess();
    }

    public BlackReportDialog(Activity activity, String userId) {
        super(activity);
        mActivity = activity;
        mUserId = userId;
    }

    public void registerListener(IBlackReportSuccessListener listener) {
        mListener = listener;
    }

    public void unregisterListener() {
        mListener = null;
    }

    /**
     * This sets only the message and the path and does not show the dialog. onCreate reads the
     * message, so call it before the dialog is first shown.
     */
    public void showBlackConfirmDialog(String userName) {
        mMessage = "确定将 " + userName + " 加入黑名单吗？加入后对方将无法关注你、给你发小纸条。";
        mPath = ADD_BLACKLIST_PATH;
    }

    public void showRemoveFansDialog() {
        mMessage = "确定将TA移出你的粉丝吗？";
        mPath = REMOVE_FAN_PATH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_black_report);
        ((TextView) findViewById(R.id.msg)).setText(mMessage);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request goes out, so a failure can only be reported
                // by a toast on the activity.
                dismiss();
                send();
            }
        });
    }

    private void send() {
        // Nothing is sent if no user is signed in or no action has been chosen.
        if (!QsbkApp.isUserLogin() || mPath == null) {
            return;
        }
        // The path takes the signed-in user's id, while the other user's id goes in the uid
        // parameter; for example, signed-in id 42 gives RELATIONSHIP + "/user/42/blacklist/add".
        String url = String.format(Constants.RELATIONSHIP + mPath, QsbkApp.getLoginUserInfo().userId);
        SimpleHttpTask task = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The listener is read when the response arrives, so calling unregisterListener
                // before then means no success is reported.
                if (mListener != null) {
                    mListener.onBlackReportSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Shows the server's failure message to the user.
                ToastAndDialog.makeNegativeToast(mActivity, msg).show();
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("uid", mUserId);
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
