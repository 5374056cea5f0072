/*
 * Debounces clicks. Each click is first reported to two tracking agents. The view is then made
 * unclickable and the subclass's onBetterClick runs. After coolTime milliseconds a posted task
 * makes the view clickable again, so taps during that window do not reach the handler.
 */
package qsbk.app.common.widget.listener;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

public abstract class BetterOnClickListener implements View.OnClickListener {

    /**
     * Cool-down in milliseconds passed to postDelayed; it is 100 unless the constructor supplies
     * another value.
     */
    private int coolTime = 100;

    public BetterOnClickListener() {

    }

    public BetterOnClickListener(int coolTime) {
        this.coolTime = coolTime;
    }

    @Override
    public void onClick(final View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        v.setClickable(false);
        onBetterClick(v);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.setClickable(true);
                }
            }
        }, coolTime);

    }

    public abstract void onBetterClick(View v);

}
