/*
 * Picks which item of a grid RecyclerView should auto-play, looking only at completely visible
 * items that hold an AutoPlayVideoView with a video path set. The item played last is kept while
 * it stays completely visible. If it is not, the only visible item is taken, or the search starts
 * at a random visible slot and walks around the rest. The chosen adapter position is saved for the
 * next call.
 */
package qsbk.app.live.widget.player;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

import qsbk.app.core.utils.LogUtils;

/**
 * 按屏幕 RecyclerView
 */
public class GridAutoPlayVideoHelper extends AutoPlayVideoHelper {
    /**
     * Adapter position of the item chosen last; it starts as NO_POSITION, so the first call always
     * takes the other branches.
     */
    private int mLastPlayItemPosition = RecyclerView.NO_POSITION;

    public GridAutoPlayVideoHelper(int videoViewId) {
        super(videoViewId);
    }

    @Override
    public AutoPlayVideoView
    findTargetView(RecyclerView.LayoutManager lm) {
        if (lm == null) {
            return null;
        }
        // The caller must pass a GridLayoutManager; any other type throws ClassCastException here.
        GridLayoutManager gm = (GridLayoutManager) lm;
        // This is the first partly visible adapter position; findVideoViewAt subtracts it from an
        // adapter position to get the child index.
        int totalVisibleCount = gm.findFirstVisibleItemPosition();
        int firstPosition = gm.findFirstCompletelyVisibleItemPosition();
        int lastPosition = gm.findLastCompletelyVisibleItemPosition();
        int visibleCount = lastPosition - firstPosition + 1;
        // 优先取当前视频
        if (firstPosition <= mLastPlayItemPosition && mLastPlayItemPosition <= lastPosition) {
            AutoPlayVideoView view = findVideoViewAt(gm, mLastPlayItemPosition, totalVisibleCount);
            if (view != null) {
                LogUtils.d("AutoPlayVideoView", "findTargetView last position " + mLastPlayItemPosition);
                return view;
            }
        }
        if (visibleCount == 1) {
            // 只有一个item可见
            AutoPlayVideoView view = findVideoViewAt(gm, firstPosition, totalVisibleCount);
            if (view != null) {
                mLastPlayItemPosition = firstPosition;
                LogUtils.d("AutoPlayVideoView", "findTargetView first position " + mLastPlayItemPosition);
                return view;
            }
        } else if (visibleCount > 1) {
            // 随机播放
            int start = new Random(System.currentTimeMillis()).nextInt(visibleCount);
            for (int i = 0; i < visibleCount; i++) {
                int nextPos = firstPosition + start;
                AutoPlayVideoView view = findVideoViewAt(gm, nextPos, totalVisibleCount);
                if (view != null) {
                    // 找的的第一个
                    mLastPlayItemPosition = nextPos;
                    LogUtils.d("AutoPlayVideoView", "findTargetView next position " + mLastPlayItemPosition);
                    return view;
                } else {
                    start += 1;
                    start %= visibleCount;
                }
            }
        }
        return null;
    }

    private AutoPlayVideoView findVideoViewAt(final GridLayoutManager gm, final int position, final int offset) {
        // The index is the adapter position minus the first visible position, so position 8 with
        // offset 4 reads child 4; a missing child, a view of another type or a view without a path
        // yields null.
        View child = gm.getChildAt(position - offset);
        if (child != null) {
            View view = child.findViewById(mVideoViewId);
            if (view instanceof AutoPlayVideoView) {
                // 有视频
                AutoPlayVideoView video = ((AutoPlayVideoView) view);
                if (video.hasSetVideoPath()) {
                    return video;
                }
            }
        }
        return null;
    }
}
