/*
 * Picks as the auto-play target the first visible grid item whose video view, found by
 * mVideoViewId, is at least 90% visible vertically. It returns null when no such view is found.
 */
package qsbk.app.live.widget.player;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.core.utils.LogUtils;

public class FeedAutoPlayVideoHelper extends AutoPlayVideoHelper {
    private Rect rect = new Rect();

    public FeedAutoPlayVideoHelper(int viewId) {
        super(viewId);
    }

    @Override
    public AutoPlayVideoView findTargetView(RecyclerView.LayoutManager layoutManager) {
        // This helper needs a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();

        // Loops over child indexes 0 to count - 1, not adapter positions; first is added back only
        // for the log line.
        int count = last - first + 1;
        for (int i = 0; i < count; ++i) {
            View itemView = gridLayoutManager.getChildAt(i);
            if (itemView != null) {
                View view = itemView.findViewById(mVideoViewId);
                if (view instanceof AutoPlayVideoView) {
                    rect.setEmpty();
                    view.getLocalVisibleRect(rect);
                    // The visible rectangle must start at or below its own top, end within the
                    // list's height, and cover at least 9/10 of the view's height. Example: a 300
                    // px view needs 270 px visible.
                    if (rect.top >= 0 && rect.bottom <= gridLayoutManager.getHeight() && rect.bottom - rect.top >= view.getHeight() * 9 / 10) {
                        LogUtils.d(AutoPlayVideoView.TAG, "findTargetView position " + (first + i));
                        return (AutoPlayVideoView) view;
                    }
                }
            }
        }
        // Returning null makes the base helper stop whatever was playing.
        return null;
    }
}
