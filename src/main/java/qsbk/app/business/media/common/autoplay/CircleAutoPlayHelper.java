/*
 * Adds circle-specific item selection to the normal pull-to-refresh list helper.
 */
package qsbk.app.business.media.common.autoplay;

import android.widget.ListView;

import androidx.lifecycle.Lifecycle;

import qsbk.app.business.media.common.autoplay.strategy.CircleStrategy;
import qsbk.app.common.widget.PtrLayout;

//圈子列表的自动播放，使用 CircleStrategy 选取播放 item
public class CircleAutoPlayHelper extends NormalListAutoPlayHelper {

    public CircleAutoPlayHelper(Lifecycle lifeCycle, PtrLayout ptr) {
        super(lifeCycle, ptr);
        // The cast requires the PtrLayout content view to be a ListView; any other view type
        // throws ClassCastException.
        setStategy(new CircleStrategy(this, (ListView) ptr.getContentView()));
    }
}
