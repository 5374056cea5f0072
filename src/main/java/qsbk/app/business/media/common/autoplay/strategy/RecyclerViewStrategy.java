/*
 * Picks the RecyclerView child whose vertical center lies closest to the list's center and asks
 * the subclass for the play widget inside it. The layout manager and a vertical OrientationHelper
 * are captured at construction. The RecyclerView must therefore already have its layout manager,
 * and a later replacement is not seen.
 */
package qsbk.app.business.media.common.autoplay.strategy;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import qsbk.app.business.media.common.autoplay.AutoPlayHelper;
import qsbk.app.business.media.video.PlayWidget;

public abstract class RecyclerViewStrategy extends AutoPlayStrategy {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OrientationHelper mVerticalHelper;

    public RecyclerViewStrategy(AutoPlayHelper helper, RecyclerView recyclerView) {
        super(helper);
        mRecyclerView = recyclerView;
        mLayoutManager = mRecyclerView.getLayoutManager();
        Objects.requireNonNull(mLayoutManager, "RecyclerView must set LayoutManager first");
        mVerticalHelper = OrientationHelper.createVerticalHelper(mLayoutManager);
    }


    @Override
    public boolean isAutoPlayEnable() {
        // Auto-play needs an adapter holding at least one item.
        return mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0;
    }

    /**
     * 选择最靠近列表中心区域的 ItemView 播放
     */

    @Override
    public PlayWidget findTargetPlayWidgetOnScreen() {
        // A missing or empty list returns null before any center search, and
        // findPlayWidgetFromItemView is not called.
        if (mRecyclerView == null || mRecyclerView.getChildCount() == 0) return null;
        View view = findCenterView();
        return findPlayWidgetFromItemView(view);
    }


    private View findCenterView() {
        final int childCount = mLayoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center;
        // With clipped padding, the center is the middle of the padded area; otherwise it is half
        // the helper's end value. Example: top padding 20 and total space 1000 give 520. A child
        // starting at 400 with height 300 has center 550, a distance of 30.
        if (mLayoutManager.getClipToPadding()) {
            center = mVerticalHelper.getStartAfterPadding() + mVerticalHelper.getTotalSpace() / 2;
        } else {
            center = mVerticalHelper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = mLayoutManager.getChildAt(i);
            int childCenter = mVerticalHelper.getDecoratedStart(child)
                    + (mVerticalHelper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            // Strict less-than keeps the earlier child in layout order when two are equally close.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    public abstract PlayWidget findPlayWidgetFromItemView(View itemView);
}
