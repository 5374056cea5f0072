/*
 * Binds one list row. getView finds each child of itemView by id once and keeps it in a
 * SparseArray, and every setter goes through getView and returns this, so calls can chain.
 * addOnClickListener sends taps on children to the adapter held in mAdapter, turning the holder's
 * adapter position into a data position first. mAdapter has to be set before a tap for anything to
 * reach the adapter.
 */
package qsbk.app.core.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder that finds its views by id once and keeps them, with setters that chain.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views by id. An id that is not found stores null, so get returns null again and
     * findViewById runs again on each later call for that id.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    BaseQuickAdapter<?, ?> mAdapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * The cast is unchecked, so a wrong T only fails, with a ClassCastException, where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** VISIBLE, or INVISIBLE keeping the view's space. */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** VISIBLE, or GONE. */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseViewHolder setImageURI(int viewId, String uri) {
        View view = getView(viewId);
        // SimpleDraweeView is itself an ImageView, so it has to be tested first. A Drawee receives
        // the uri as given, even null, while a plain ImageView with a null uri is left unchanged.
        if (view instanceof com.facebook.drawee.view.SimpleDraweeView) {
            ((com.facebook.drawee.view.SimpleDraweeView) view).setImageURI(uri);
        } else if (view instanceof android.widget.ImageView && uri != null) {
            ((android.widget.ImageView) view).setImageURI(android.net.Uri.parse(uri));
        }
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        // A missing id gives null here, and the call is then skipped instead of failing.
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    /** Taps on these children go to the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        // Each listener replaces any listener set earlier on that view, including one from
        // setOnClickListener.
        for (int id : viewIds) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (mAdapter != null && mAdapter.getOnItemChildClickListener() != null) {
                        // The position is read at tap time, not at bind time, so a row moved since
                        // binding reports where it is now. NO_POSITION, for a row being removed or
                        // not yet laid out, drops the tap.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Subtracting the header count turns the adapter position into a data
                            // index: with 2 headers, adapter position 5 becomes 3.
                            position -= mAdapter.getHeaderLayoutCount();
                            mAdapter.dispatchItemChildClick(v, position);
                        }
                    }
                });
            }
        }
        return this;
    }
}
