/*
 * Chooses a random video item among the rows fully visible in a RecyclerView that uses a
 * LinearLayoutManager. It keeps returning the same item while at least half of it stays visible.
 * findRandomItemOnScreen produces a position, and subclasses confirm through isPositionValid that
 * it holds a video. Subclasses then map that position's item view to a PlayWidget. The last pick
 * is remembered between calls.
 */
package qsbk.app.business.media.common.autoplay.strategy;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

import qsbk.app.business.media.common.autoplay.AutoPlayHelper;
import qsbk.app.business.media.video.PlayWidget;

public abstract class GridRandomRecyclerviewStrategy extends AutoPlayStrategy {
    RecyclerView mRecyclerView;
    /**
     * -1 means no current pick. It is reset to -1 whenever a call finds nothing.
     */
    private int mLastRandomItem = -1;
    private PlayWidget mPlayingWidget;

    public GridRandomRecyclerviewStrategy(AutoPlayHelper helper, RecyclerView recyclerView) {
        super(helper);
        mRecyclerView = recyclerView;
    }

    @Override
    public PlayWidget findTargetPlayWidgetOnScreen() {
        int randomPostion = findRandomItemOnScreen(mRecyclerView);

        // The holder is null when the position has no bound view, and then null is returned.
        if (randomPostion >= 0 && isPositionValid(randomPostion)) {
            RecyclerView.ViewHolder target = mRecyclerView.findViewHolderForAdapterPosition(randomPostion);
            if (target != null) {
                return mPlayingWidget = findTagetPlayWidgetOnPosition(randomPostion, target.itemView);
            }
        }
        return null;
    }

    @Override
    public boolean isAutoPlayEnable() {
        return true;
    }

    /**
     * 查找屏幕上任意一个带有视频的item
     * 从RecyclerView中查找屏幕上任意一个带有视频的item
     */
    public int findRandomItemOnScreen(RecyclerView view) {
        int position = -1;
        // Any other layout manager leaves position at -1.
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) view.getLayoutManager();
            int firstPosition = lm.findFirstCompletelyVisibleItemPosition();
            int lastPosition = lm.findLastCompletelyVisibleItemPosition();

            // When first equals last, at most one item is fully visible. It is taken directly,
            // subject to the validity test at the end.
            if (firstPosition != lastPosition) {
                // 若当前屏幕上包含之前所选的对象，只要自己的一半一样可见，就继续以它播放，不找其他的
                if (mLastRandomItem >= firstPosition && mLastRandomItem <= lastPosition) {
                    View lastOne = lm.findViewByPosition(mLastRandomItem);
                    // If the previous pick is in range but less than half visible, position stays
                    // -1 and no other item is tried this call. mLastRandomItem then becomes -1, so
                    // the next call searches afresh.
                    if (lastOne != null && isHalfRegionVisible(lastOne)) {
                        position = mLastRandomItem;
                    }
                } else {
                    int i = firstPosition;
                    while (i <= lastPosition) {
                        if (isPositionValid(i)) {
                            break;
                        }
                        i++;
                    }

                    // 第i位是开始查找到第一个有视频的位置
                    if (lastPosition >= i) {
                        Random random = new Random();
                        // The pick covers the valid positions from i to lastPosition inclusive.
                        // Position i is valid, so there is at least one to choose from.
                        int count = 0;
                        // Example: positions 3 to 7 are fully visible and only 4 and 6 are valid.
                        // i becomes 4, count is 2, and pick is 0 or 1, so the second loop returns
                        // 4 or 6 with equal chance.
                        for (int j = i; j <= lastPosition; j++) {
                            if (isPositionValid(j)) {
                                count++;
                            }
                        }
                        int pick = random.nextInt(count);
                        for (int j = i; j <= lastPosition; j++) {
                            // pick-- runs only for valid positions, so it counts down through them
                            // in order until it reaches the chosen one.
                            if (isPositionValid(j) && pick-- == 0) {
                                position = j;
                                break;
                            }
                        }
                    }
                }
            } else {
                position = firstPosition;
            }
        }
        // The single-item and previous-pick branches are not otherwise checked, so this test turns
        // an invalid result into -1.
        if (!isPositionValid(position)) {
            position = -1;
        }
        mLastRandomItem = position;
        return position;
    }

    /**
     * One Rect is shared by every call, across all instances.
     */
    static Rect visibleRect = new Rect();

    public static boolean isHalfRegionVisible(View view) {
        view.getLocalVisibleRect(visibleRect);
        // The visible area must exceed half the measured area. Example: a 100×200 view gives
        // 20000. 100×120 visible gives 24000, which is true. 100×100 visible gives exactly 20000,
        // which is false.
        if (visibleRect.width() * visibleRect.height() * 2 > (view.getMeasuredWidth() * view.getMeasuredHeight())) {
            return true;
        }
        return false;
    }

    /**
     * 当前要查找位置的数据是否是带视频的数据
     */
    public abstract boolean isPositionValid(int position);

    public abstract PlayWidget findTagetPlayWidgetOnPosition(int lastRandomItem, View view);
}
