/*
 * Wraps a BaseRecycleViewAdapter so a RecyclerView shows the headers, then the inner adapter's
 * rows, then the footers. Positions are split using the header count and the inner item count.
 * Header and footer positions get view types offset from two large bases, and onCreateViewHolder
 * maps these back to the stored views. All other view types, and the binding of inner rows, go to
 * the inner adapter with the position shifted down by the header count.
 */
package qsbk.app.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views above and footer views below the rows of another adapter.
 */
public class HeadAndFootAdapterWapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each header's type is this base plus its index and each footer's is the footer base plus its
     * index, so every extra view has its own type and its holder is never reused for another.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final RecyclerView.Adapter mInner;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public HeadAndFootAdapterWapper(BaseRecycleViewAdapter<T> inner) {
        mInner = inner;
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
    }

    public void addFootView(View view) {
        mFooters.add(view);
    }

    /** Tells the list that every row, headers and footers too, may have changed. */
    public void notifyAdapterDataSetAll() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 inner rows, positions 0 and 1 give types 100000 and 100001,
        // positions 2 to 6 ask the inner adapter about its positions 0 to 4, and position 7 gives
        // 200000.
        if (position < mHeaders.size()) {
            return TYPE_HEADER + position;
        }
        int inner = mInner.getItemCount();
        if (position >= mHeaders.size() + inner) {
            return TYPE_FOOTER + position - mHeaders.size() - inner;
        }
        return mInner.getItemViewType(position - mHeaders.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer types also lie above the header base, so they are matched first.
        if (viewType >= TYPE_FOOTER && viewType - TYPE_FOOTER < mFooters.size()) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // stored view.
            return new RecyclerView.ViewHolder(mFooters.get(viewType - TYPE_FOOTER)) {
            };
        }
        if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < mHeaders.size()) {
            return new RecyclerView.ViewHolder(mHeaders.get(viewType - TYPE_HEADER)) {
            };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer views are shown as they were added and are never bound.
        if (type >= TYPE_HEADER) {
            return;
        }
        mInner.onBindViewHolder(holder, position - mHeaders.size());
    }

    @Override
    public int getItemCount() {
        // An empty inner adapter still shows all headers followed directly by all footers.
        return mHeaders.size() + mInner.getItemCount() + mFooters.size();
    }
}
