/*
 * setTexts replaces the list, goes back to the first entry, shows it and schedules mNext. mNext
 * moves currentPos round the list, shows the entry through textDisp and posts itself again every
 * three seconds on the view's handler. Detaching the view removes the pending step.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

/**
 * A one-line ticker: shows its texts one after another, a few seconds each. A subclass decides
 * how an entry reads (textDisp); a click goes to the callback.
 */
public class AdvanceTextSwitcher extends TextSwitcher {
    private static final long SWITCH_MILLIS = 3000;

    protected List<?> mTexts;
    protected int currentPos;

    public AdvanceTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The switcher's two child views both come from this factory: single-line white text.
        setFactory(() -> {
            TextView view = new TextView(getContext());
            view.setSingleLine();
            view.setTextColor(Color.WHITE);
            return view;
        });
    }

    public void setCallback(View.OnClickListener callback) {
        setOnClickListener(callback);
    }

    public void setTexts(List<?> texts) {
        // Removing the pending step first keeps two loops from running at once when setTexts is
        // called again.
        removeCallbacks(mNext);
        mTexts = texts;
        currentPos = 0;
        if (mTexts != null && !mTexts.isEmpty()) {
            textDisp();
            postDelayed(mNext, SWITCH_MILLIS);
        }
    }

    /**
     * Shows the entry at currentPos.
     */
    protected void textDisp() {
        if (mTexts != null && currentPos < mTexts.size()) {
            setText(String.valueOf(mTexts.get(currentPos)));
        }
    }

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mTexts == null || mTexts.isEmpty()) {
                return;
            }
            // Wraps around: with three entries the positions run 0, 1, 2, 0.
            currentPos = (currentPos + 1) % mTexts.size();
            textDisp();
            postDelayed(this, SWITCH_MILLIS);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mNext);
    }
}
