/*
 * Wraps one row view for the adapters here, keeping the context it was made with and a per-holder
 * cache of child views by id, so repeated binds of a recycled row skip the view-tree search.
 */
package qsbk.app.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView holder that knows its context and finds its views by id once. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final Context mContext;
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
