/*
 * Exposes a Cursor's rows to a RecyclerView: the item count is the cursor's row count. Both
 * view-type lookup and binding move the one shared cursor to the requested row before handing it
 * to the subclass, so a subclass must read the row during that call. A null or closed cursor
 * counts as no rows.
 */
package qsbk.app.core.widget.imagepicker.recyclerview;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a Cursor: each position binds the cursor moved to that
 * row. swapCursor changes the rows.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    private Cursor mCursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    protected abstract int getItemViewType(int position, Cursor cursor);

    public Cursor getCursor() {
        return mCursor;
    }

    public void swapCursor(Cursor cursor) {
        // Passing the current cursor again does nothing and triggers no refresh; the old cursor is
        // not closed here, so closing it stays with whoever supplied it.
        if (cursor == mCursor) {
            return;
        }
        mCursor = cursor;
        notifyDataSetChanged();
    }

    private boolean isValid() {
        return mCursor != null && !mCursor.isClosed();
    }

    @Override
    public int getItemCount() {
        return isValid() ? mCursor.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A row the cursor cannot reach gets view type 0 instead of calling the subclass.
        if (!isValid() || !mCursor.moveToPosition(position)) {
            return 0;
        }
        return getItemViewType(position, mCursor);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Binding an unreachable row throws rather than binding whatever row the cursor last sat
        // on.
        if (!isValid() || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("cannot move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }
}
