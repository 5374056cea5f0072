/*
 * Base adapter that tracks one selected position and redraws only the old and new selected rows
 * when it changes.
 */
package qsbk.app.live.byteDance.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected int mSelect;

    public void setSelect(int newSelect) {
        // Setting the current selection again triggers no redraw.
        if (mSelect != newSelect) {
            int oldSelect = mSelect;
            mSelect = newSelect;
            notifyItemChanged(oldSelect);
            notifyItemChanged(newSelect);
        }
    }

    public int getSelect() {
        return mSelect;
    }
}
