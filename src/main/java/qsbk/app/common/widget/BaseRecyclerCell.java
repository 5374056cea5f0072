package qsbk.app.common.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A cell of a RecyclerView: its view comes from {@link #getLayoutId()}, and its holder
 * ({@link #getViewHoler()}) keeps the cell for binding.
 */
public abstract class BaseRecyclerCell<K> extends BaseCell<K> {

    /** The holder of a cell's view, which gives back the cell. */
    public static class CellViewHoler<C extends BaseCell, T> extends RecyclerView.ViewHolder {
        public final C cell;

        public CellViewHoler(@NonNull View itemView, C cell) {
            super(itemView);
            this.cell = cell;
        }

        /** Binds the cell to the item at the position. */
        @SuppressWarnings("unchecked")
        public void bind(int position, T item) {
            cell.performUpdate(position, null, item);
        }
    }

    private CellViewHoler<BaseRecyclerCell<K>, K> mViewHoler;

    public abstract int getLayoutId();

    @Override
    public void onCreate() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setCellView(layoutId);
        }
    }

    @Override
    public void onUpdate() {
    }

    public CellViewHoler<BaseRecyclerCell<K>, K> getViewHoler() {
        if (mViewHoler == null || mViewHoler.itemView != getCellView()) {
            mViewHoler = new CellViewHoler<>(getCellView(), this);
        }
        return mViewHoler;
    }
}
