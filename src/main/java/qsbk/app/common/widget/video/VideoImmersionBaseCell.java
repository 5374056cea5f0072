package qsbk.app.common.widget.video;

import android.view.View;

import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.common.widget.BaseRecyclerCell;

/**
 * A cell of the immersive video list. Its view carries the cell as its tag, so the list finds the
 * cell (and its player) from an item view.
 */
public abstract class VideoImmersionBaseCell extends BaseRecyclerCell<Object> {

    @Override
    public void setCellView(View view) {
        super.setCellView(view);
        if (view != null) {
            view.setTag(this);
        }
    }

    /** The player that the list plays when this cell is on screen. */
    public abstract QBPlayerView getPlayWidget();

    /** The cell is the current one: its controls show in full. */
    public abstract void lightOn();

    /** Another cell is the current one: this one dims its controls. */
    public abstract void lightOff();

    /** The status bar's height, which the cell's top controls sit below. */
    public abstract void setSystemInsetTop(int top);
}
