/*
 * Auto-plays list videos inside a pull-to-refresh layout. The app-wide auto-play setting must be
 * on, and the parent's selected, loaded and resumed checks must pass. Whichever ListViewStrategy
 * was set chooses the widget.
 */
package qsbk.app.business.media.common.autoplay;

import androidx.lifecycle.Lifecycle;

import qsbk.app.QsbkApp;
import qsbk.app.business.media.common.autoplay.strategy.ListViewStrategy;
import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.utils.VideoLoadConfig;

public class NormalListAutoPlayHelper extends PtrListAutoPlayHelper {
    private ListViewStrategy mLisViewStrategy;

    public NormalListAutoPlayHelper(Lifecycle lifeCycle, PtrLayout ptr) {
        super(lifeCycle, ptr);
    }

    @Override
    public PlayWidget findPlayWidget() {
        // Until setStategy is called there is no strategy, so no widget is found.
        if (mLisViewStrategy != null)
            return mLisViewStrategy.findTargetPlayWidgetOnScreen();
        return null;
    }

    @Override
    public boolean autoPlayEnable() {
        // The global setting is evaluated first and short-circuits the page flags when it is off.
        return QsbkApp.getInstance().isAutoPlayConfiged() && super.autoPlayEnable();
    }

    @Override
    protected void onAutoPlay(PlayWidget widget) {
        widget.setSoundsEnable(VideoLoadConfig.isListVideoSoundsEnable());
        super.onAutoPlay(widget);
    }

    public void setStategy(ListViewStrategy strategy) {
        mLisViewStrategy = strategy;
    }
}
