package qsbk.app.me.profile;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;

/**
 * A blank row for items the me tab has no cell for.
 */
public class EmptyCell extends BaseRecyclerCell {

    @Override
    public void onUpdate() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_profile_item_empty;
    }
}
