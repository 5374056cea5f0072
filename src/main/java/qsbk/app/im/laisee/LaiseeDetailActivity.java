/*
 * Shows a red packet passed as a Serializable extra under "laisee": launch puts it there, and init
 * reads it back and fills in the sender, the words and the state.
 */
package qsbk.app.im.laisee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.model.me.Laisee;

/**
 * A red packet already received, or one's own: who sent it, its words and what was got.
 */
public class LaiseeDetailActivity extends BaseActionBarActivity {

    public static void launch(Context context, Laisee laisee) {
        Intent intent = new Intent(context, LaiseeDetailActivity.class);
        intent.putExtra("laisee", laisee);
        // Starting an activity from a context that is not an activity needs a new task, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_laisee_get;
    }

    @Override
    protected CharSequence getCustomTitle() {
        return "红包详情";
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Laisee laisee = (Laisee) getIntent().getSerializableExtra("laisee");
        // Without a packet in the intent there is nothing to show, so the screen closes at once.
        if (laisee == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.laisee_sender)).setText(laisee.senderName);
        ((TextView) findViewById(R.id.laisee_content)).setText(laisee.content);
        ((TextView) findViewById(R.id.laisee_state)).setText(laisee.isGot()
                ? "已领取 " + laisee.gotAmount : "红包金额 " + laisee.amount);
    }
}
