/*
 * The base for per-list rules that name which on-screen play widget should auto-play and whether
 * auto-play applies; it keeps the helper it serves for its subclasses.
 */
package qsbk.app.business.media.common.autoplay.strategy;

import qsbk.app.business.media.common.autoplay.AutoPlayHelper;
import qsbk.app.business.media.video.PlayWidget;

/**
 * Picks the widget of a list that should play.
 */
public abstract class AutoPlayStrategy {
    protected AutoPlayHelper mAutoPlayHelper;

    public AutoPlayStrategy(AutoPlayHelper helper) {
        mAutoPlayHelper = helper;
    }

    public abstract PlayWidget findTargetPlayWidgetOnScreen();

    public abstract boolean isAutoPlayEnable();
}
