package qsbk.app.me.userhome.contact;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;

/**
 * The header of an empty follows list: the user follows nobody yet, and recommended users are
 * listed below it.
 */
public class EmptyFollowCell extends BaseRecyclerCell {
    public static final int LAYOUT_TYPE = R.layout.cell_empty_follow;

    @Override
    public void onUpdate() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_empty_follow;
    }
}
