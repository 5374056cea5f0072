/*
 * Logs the signed-in user out and shows a non-cancellable notice over an empty, transparent
 * window, then sends the user to the login screen. The static helpers build the intent. They
 * attach an optional "message" extra and add FLAG_ACTIVITY_NEW_TASK when the caller's context is
 * not an Activity. launchWithTag records a "reAuth" event with two statistics SDKs before
 * launching. onCreate picks the theme, logs out and shows the dialog, whose OK button opens the
 * login activity and finishes this one.
 */
package qsbk.app.me.settings.account;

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
import com.qiushibaike.statsdk.StatSDK;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.UserLogoutHelper;

public class ReAuthActivity extends FragmentActivity {

    /**
     * Launches with no message, so onCreate falls back to its default text.
     */
    private static void launch(Context cxt) {
        Intent intent = getIntent(cxt);
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
    }

    public static void launchWithMessage(Context cxt, String msg) {
        Intent intent = getIntent(cxt, msg);
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
    }

    /**
     * The tag is sent as the event value to both StatSDK and Statistic, and then the
     * default-message launch runs.
     */
    public static void launchWithTag(Context cxt, String tag){
        StatSDK.onEvent(QsbkApp.getInstance(), "reAuth",tag);
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "reAuth",tag);
        launch(cxt);
    }

    public static Intent getIntent(Context cxt) {
        return getIntent(cxt, null);
    }

    /**
     * A null or empty msg adds no extra; onCreate then treats a missing extra and an empty one the
     * same way.
     */
    public static Intent getIntent(Context cxt, String msg) {
        Intent intent = new Intent(cxt, ReAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("message", msg);
        }
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is built with the transparent
        // day or night style.
        setThemeOnCreate();

        super.onCreate(savedInstanceState);

        String msg = null;
        if (getIntent() != null) {
            msg = getIntent().getStringExtra("message");
        }

        // Both a missing extra and an empty string end up here and use the default re-login text.
        if (TextUtils.isEmpty(msg)) {
            msg = "你的帐号在其他设备上登录, 请重新登录";
        }
        // The empty transparent root keeps the screen behind visible, so only the dialog appears.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getResources().getColor(R.color.transparent));
        setContentView(root);

        //彻底登出当前帐号
        new UserLogoutHelper(this).doLogout();

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyleNormal).setTitle("提示").setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                VdsAgent.onClick(this, dialog, which);
                Intent loginIntent = new Intent(ReAuthActivity.this, ActionBarLoginActivity.class);
                loginIntent.putExtra("is_double_login", true);
                // If the login activity is already in the back stack, CLEAR_TOP removes the
                // activities above it instead of stacking a second copy.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                finish();

            }
        }).create();
        // With both outside taps and Back disabled, OK is the only way out, so the user always
        // reaches the login screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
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
        // Zero animations on exit match the FLAG_ACTIVITY_NO_ANIMATION set when the activity is
        // opened.
        overridePendingTransition(0, 0);
    }
}
