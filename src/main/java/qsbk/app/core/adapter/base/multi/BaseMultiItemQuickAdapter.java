/*
 * Maps each item's own type code to a layout. Subclasses call addItemType for each type,
 * getDefItemViewType asks the item for its type, and getLayoutId turns that type into the layout
 * the row is built from.
 */
package qsbk.app.core.adapter.base.multi;

import android.util.SparseIntArray;

import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;

/**
 * An adapter whose items say their own view type (getItemType), each type with its layout.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        // A null item falls back to the base adapter's type.
        return item != null ? item.getItemType() : super.getDefItemViewType(position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type never passed to addItemType gives 0 here, SparseIntArray's default, not a layout
        // id.
        return mLayouts.get(viewType);
    }
}
