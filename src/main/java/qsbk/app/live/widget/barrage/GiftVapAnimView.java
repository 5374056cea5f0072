/*
 * Resizes a vap animation view when the player reports the animation's dimensions. The view keeps
 * its own width and sets its height to match the video's aspect ratio, then pins itself to the
 * bottom of its parent. Sizes cached in onMeasure are filled in from getWidth and getHeight again
 * if they are still zero.
 */
package qsbk.app.live.widget.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.qgame.animplayer.AnimConfig;

import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.widget.vap.SimpleVapAnimView;

public class GiftVapAnimView extends SimpleVapAnimView {

    private int mWidth;
    private int mHeight;

    public GiftVapAnimView(Context context) {
        this(context, null);
    }

    public GiftVapAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftVapAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth returns the size from the last layout, not this measure pass, so both can still
        // be 0 the first time.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onUpdateAnimViewLayout(AnimConfig config) {
        if (mWidth == 0) {
            mWidth = getWidth();
        }
        if (mHeight == 0) {
            mHeight = getHeight();
        }

        // Missing or non-positive dimensions fall back to 720x1280.
        int videoWidth = config.getWidth() > 0 ? config.getWidth() : 720;
        int videoHeight = config.getHeight() > 0 ? config.getHeight() : 1280;

        int showWidth = mWidth;
        // Integer division truncates: video 1080x1920 at view width 540 gives 540*1920/1080 = 960;
        // mHeight is only logged, not used for sizing.
        int showHeight = showWidth * videoHeight / videoWidth;

        LogUtils.d("SimpleVapAnimView", "onUpdateAnimViewLayout , videoWidth=" + videoWidth + ", videoHeight=" + videoHeight
                + ", viewWidth: " + mWidth + ", viewHeight: " + mHeight
                + ", showWidth: " + showWidth + ", showHeight: " + showHeight);

        // The cast requires the parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = showWidth;
        params.height = showHeight;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);
    }
}
