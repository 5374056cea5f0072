package qsbk.app.me.profile;

import qsbk.app.R;

/**
 * A profile row like ItemCell, in a lower layout (the game row with its games below, and the
 * teen-mode row).
 */
public class ItemThinCell extends ItemCell {
    public static final int ITEM_TYPE = R.layout.my_profile_item_thin;

    @Override
    public int getLayoutId() {
        return R.layout.my_profile_item_thin;
    }
}
