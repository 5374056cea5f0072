/*
 * Goes through the ListView's laid-out children in order and searches each child's view tree for a
 * play widget. It picks the first such widget that is visible and reports itself as on screen.
 * Auto-play applies only while the list has a non-empty adapter.
 */
package qsbk.app.business.media.common.autoplay.strategy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import qsbk.app.business.media.common.autoplay.AutoPlayHelper;
import qsbk.app.business.media.video.PlayWidget;

/**
 * Plays the first item of a ListView, from the top, whose video is more than half on screen.
 */
public class ListViewStrategy extends AutoPlayStrategy {
    protected ListView mListView;

    public ListViewStrategy(AutoPlayHelper autoPlayHelper, ListView listView) {
        super(autoPlayHelper);
        mListView = listView;
    }

    @Override
    public PlayWidget findTargetPlayWidgetOnScreen() {
        if (mListView == null) {
            return null;
        }
        // getChildAt counts only rows that are currently laid out, so index 0 is the topmost
        // visible row, not adapter position 0.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View video = getVideoFromItemView(mListView.getChildAt(i));
            if (video instanceof PlayWidget && video.getVisibility() == View.VISIBLE
                    && ((PlayWidget) video).isDisplayOnScreen()) {
                return (PlayWidget) video;
            }
        }
        return null;
    }

    @Override
    public boolean isAutoPlayEnable() {
        // With no adapter or an empty one, auto-play is off, so a check on an empty list pauses
        // rather than searching.
        return mListView != null && mListView.getAdapter() != null && !mListView.getAdapter().isEmpty();
    }

    /**
     * The video view of one list item: by default the first play widget inside it.
     */
    protected View getVideoFromItemView(View itemView) {
        if (itemView instanceof PlayWidget) {
            return itemView;
        }
        // The search is depth-first in child order, so the first play widget in a nested layout
        // wins, and a row without one yields null.
        if (itemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) itemView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View video = getVideoFromItemView(group.getChildAt(i));
                if (video != null) {
                    return video;
                }
            }
        }
        return null;
    }
}
