/*
 * Shows a dialog-style screen announcing a user's new level. launch puts the level and message
 * into the intent, initView reads them, shows "LV." followed by the level, and shows the message
 * when it is non-empty. The confirm button closes the screen. Entry uses roll-up and exit uses
 * roll-down animations.
 */
package qsbk.app.live.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.live.R;

/**
 * 用户等级升级了
 */
public class UserLevelUpActivity extends BaseActivity {
    public int level;
    public String msg;
    public TextView levelTv;
    public TextView confirm;
    public TextView msgTv;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; the entry
     * transition is applied only when the context is an Activity, the only type here that has
     * overridePendingTransition.
     */
    public static void launch(Context context, int level,String msg) {
        Intent intent = new Intent(context, UserLevelUpActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("msg",msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.roll_up, R.anim.still_when_down);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_level_up;
    }

    @Override
    protected void initView() {
        // The level defaults to 0 when missing, and any level of 0 or below calls finish.
        level = getIntent().getIntExtra("level", 0);
        msg = getIntent().getStringExtra("msg");
        if (level <= 0) {
            finish();
        }
        levelTv = findViewById(R.id.level_tv);
        confirm = findViewById(R.id.confirm);
        msgTv = findViewById(R.id.msg_tv);
        levelTv.setText("LV." + level);
        // With a null or empty message, msgTv keeps the text from the layout.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // This exit animation is the reverse of the roll-up used in launch.
        overridePendingTransition(R.anim.still_when_up, R.anim.roll_down);
    }
}
