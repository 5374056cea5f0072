/*
 * Logs the user out as soon as this screen is created, then either closes at once or shows a
 * notice dialog carrying the caller's message. Callers build the launch intent with getIntent or
 * launchWithMessage, and a null or empty message puts no extra, so onCreate finishes right after
 * logout. A transparent day or night theme and suppressed transitions make the screen show only
 * the dialog.
 */
package qsbk.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.UserLogoutHelper;

public class LogoutActivity extends FragmentActivity {
    private static final String KEY_MESSAGE = "message";

    public static Intent getIntent(Context context) {
        return getIntent(context, null);
    }

    public static Intent getIntent(Context context, String message) {
        Intent intent = new Intent(context, LogoutActivity.class);
        // Together with the finish override, this keeps both opening and closing free of
        // transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(KEY_MESSAGE, message);
        }
        // A non-Activity context such as a service or the application can only start an activity
        // in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launchWithMessage(Context context, String message) {
        Intent intent = getIntent(context, message);
        // Flags are OR-ed, so repeating the flag getIntent already added leaves the intent
        // unchanged.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built with it.
        setThemeOnCreate();
        super.onCreate(savedInstanceState);

        // Logout runs before the message check, so it happens whether or not a dialog follows.
        new UserLogoutHelper(this).doLogout();

        final String message = getIntent() != null ? getIntent().getStringExtra(KEY_MESSAGE) : null;
        if (TextUtils.isEmpty(message)) {
            finish();
            return;
        }

        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(getResources().getColor(R.color.transparent));
        setContentView(content);

        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyleNormal)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        finish();
                    }
                })
                .create();
        // With outside touches and back presses both ignored, the OK button is the only way to
        // dismiss the dialog and finish.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        VdsAgent.showDialog(alertDialog);
    }

    protected void setThemeOnCreate() {
        if (UIHelper.isNightTheme()) {
            setTheme(R.style.Night_Transparent);
        } else {
            setTheme(R.style.Day_Transparent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);      // 取消activity切换时的过渡效果
    }
}
