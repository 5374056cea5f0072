package qsbk.app.live.widget.gift;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import qsbk.app.live.R;
import qsbk.app.live.ui.helper.LiveMessageListener;

/**
 * The hearts that float up from the love button: one per love, in the lover's colour (1 to 10).
 * merge 1 means several loves came as one message, which floats as many hearts as its count,
 * up to ten.
 */
public class FavorLayout extends FrameLayout {
    private static final int[] COLORS = {Color.RED, 0xFFFF6699, 0xFFFF9900, 0xFFFFCC00, 0xFF66CC00,
            0xFF00CC99, 0xFF0099FF, 0xFF6666FF, 0xFFCC66FF, 0xFFFF66CC};

    private LiveMessageListener mLiveMessageListener;

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mLiveMessageListener = listener;
    }

    public void addFavor(int color, long count, int merge) {
        long hearts = merge == 1 ? Math.min(count, 10) : 1;
        for (int i = 0; i < hearts; i++) {
            ImageView heart = new ImageView(getContext());
            heart.setImageResource(R.drawable.live_favor_heart);
            heart.setColorFilter(COLORS[Math.floorMod(color - 1, COLORS.length)]);
            addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            heart.animate().translationY(-getHeight()).alpha(0).setStartDelay(i * 150L).setDuration(2000)
                    .withEndAction(() -> removeView(heart)).start();
        }
    }

    public void releaseResource() {
        removeAllViews();
        mLiveMessageListener = null;
    }
}
