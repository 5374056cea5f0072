package qsbk.app.me.profile.model;

import java.util.List;

import qsbk.app.R;

/**
 * A row of the me tab that holds several items side by side (my_list_v2's "top" list).
 */
public class ItemGrid extends Item {
    private final List<Item> mItems;

    public ItemGrid(List<Item> items, String id) {
        mItems = items;
        this.id = id;
        this.type = R.layout.cell_grid_container;
    }

    public List<Item> getItems() {
        return mItems;
    }
}
