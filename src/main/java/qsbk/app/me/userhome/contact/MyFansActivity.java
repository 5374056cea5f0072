/*
 * Screen for the user's own fans list: it sets the toolbar and title, and on first creation only
 * adds a ManageContactFragment of the fans type, which also checks for this host class. A menu
 * item shows a showcase tip saying the list is private. A boolean preference makes the tip appear
 * on its own only until that flag is saved; then a one-second interval timer closes it. The dialog
 * and timer are fields shared by the timer callback, the dismiss listener and onDestroy, each of
 * which may dispose the timer.
 */
package qsbk.app.me.userhome.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.common.widget.ShowcaseDialog;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.UIHelper;

public class MyFansActivity extends BaseActionBarActivity {
    /**
     * Set to true on the first automatic showing, so later visits skip the automatic tip.
     */
    private static final String SP_NEW_MY_FAN_TIP_KEY = "new_my_fan_tip_key";
    private ShowcaseDialog dialog;
    /**
     * Timer that closes the automatic tip; disposed by its own callback, by dialog dismissal or by
     * onDestroy, whichever comes first.
     */
    private Disposable subscribe;

    /**
     * A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added in that
     * case.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MyFansActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setThemeOnCreate(){
        setTheme(UIHelper.isNightTheme() ? R.style.AppTheme_Base_Night : R.style.AppTheme_Base);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the user_remind item of this menu is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_hot_comment_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == R.id.user_remind) {
            showUserRemindDialog();
        }
        VdsAgent.handleClickResult(new Boolean(false));
        // Always returns false, so the framework still does its usual handling for every item.
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_fans;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionbarBackable();
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because the layout's own TextView shows the title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的粉丝");

        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment also checks for this host class to choose its footer text and the
            // come-from display.
            Fragment fragment = ManageContactFragment.newInstance(ManageContactFragment.TYPE_CONTACT_FAN);
            FragmentTransaction addTransaction = transaction.add(R.id.container, fragment);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.container, fragment, addTransaction);
            addTransaction.commit();
        }

        needFirstShowRemind();
    }

    private void needFirstShowRemind() {
        if (!SharePreferenceUtils.getSharePreferencesBoolValue(SP_NEW_MY_FAN_TIP_KEY)) {
            showUserRemindDialog();
            // interval emits 0, 1, 2 at 1, 2 and 3 seconds, so the tip closes about three seconds
            // after it appears; observeOn puts the dismissal on the main thread.
            subscribe = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (aLong == 2) {
                                if (dialog != null) dialog.dismiss();
                                // The field is already assigned here, since the first tick comes a
                                // second after subscribe returns.
                                subscribe.dispose();
                            }
                        }
                    });
            // The flag is saved at once, so leaving before the timer fires still counts as seen.
            SharePreferenceUtils.setSharePreferencesValue(SP_NEW_MY_FAN_TIP_KEY, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and closes the dialog so neither outlives the activity.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showUserRemindDialog() {
        // Built once and reused, so the menu item and the automatic showing share the same dialog
        // and dismiss listener.
        if (dialog == null) {
            int marginTop = UIHelper.dip2px(this, 48);
            int marginRight = UIHelper.dip2px(this, 6);
            dialog = new ShowcaseDialog.Builder(this).setShowAtXY(marginRight, marginTop)
                    .setGravity(Gravity.TOP | Gravity.RIGHT)
                    .setTextBackGroundResource(R.drawable.manage_qiushi_user_info_remind)
                    .setTextColorResource(R.color.primaryText)
                    .setShowcaseMessage("粉丝列表仅自己可见哦~").build();
            // A manual dismiss also stops the timer, so the tick at 2 cannot act on a closed
            // dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (subscribe != null && !subscribe.isDisposed()) {
                        subscribe.dispose();
                    }
                }
            });
        }
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    protected CharSequence getCustomTitle() {
        // Returns no custom title; the title comes from the layout's TextView set in init.
        return null;
    }
}
