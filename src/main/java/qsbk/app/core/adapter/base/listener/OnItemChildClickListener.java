package qsbk.app.core.adapter.base.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a child view of a list item: the list's adapter, the view and the item's position.
 */
public interface OnItemChildClickListener {
    void onItemChildClick(RecyclerView.Adapter adapter, View view, int position);
}
