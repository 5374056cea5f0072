/*
 * RecyclerView that turns off the fading edge on one chosen side and keeps the default fade on the
 * others. Each edge-strength override returns 0 when its side matches fadingEdgeGravity and defers
 * to RecyclerView otherwise.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义FadingEdgeRecyclerView
 */
public class CustomFadingEdgeRecyclerView extends RecyclerView {

    /**
     * Defaults to LEFT, so the left edge never fades until this is changed. Matching is by
     * equality, so a combined value such as LEFT|TOP equals no side and every edge keeps its usual
     * fade.
     */
    private int fadingEdgeGravity = Gravity.LEFT;

    public CustomFadingEdgeRecyclerView(Context context) {
        super(context);
    }

    public CustomFadingEdgeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFadingEdgeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置不显示渐隐效果的边
     */
    public void setFadingEdgeGravity(int gravity) {
        this.fadingEdgeGravity = gravity;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // A strength of 0 makes the view draw no fade on that side.
        if (fadingEdgeGravity == Gravity.LEFT) {
            return 0;
        } else {
            return super.getLeftFadingEdgeStrength();
        }
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        if (fadingEdgeGravity == Gravity.RIGHT) {
            return 0;
        } else {
            return super.getRightFadingEdgeStrength();
        }
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        if (fadingEdgeGravity == Gravity.TOP) {
            return 0;
        } else {
            return super.getTopFadingEdgeStrength();
        }
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        if (fadingEdgeGravity == Gravity.BOTTOM) {
            return 0;
        } else {
            return super.getBottomFadingEdgeStrength();
        }
    }
}
