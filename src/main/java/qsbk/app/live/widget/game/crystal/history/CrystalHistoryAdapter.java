/*
 * Shows one row per group of history records, each row holding a nested four-column grid built by
 * CrystalHistoryItemAdapter. All nested grids share one view pool, so item views scrolled out of
 * one row can be reused in another.
 */
package qsbk.app.live.widget.game.crystal.history;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;

public class CrystalHistoryAdapter extends BaseRecyclerViewAdapter<List<CrystalHistory>> {

    private RecyclerView.RecycledViewPool mViewPool = new RecyclerView.RecycledViewPool();

    public CrystalHistoryAdapter(Context context, List<List<CrystalHistory>> data) {
        super(context, data);
        // Up to 22 item views of view type 0 are kept in the shared pool.
        mViewPool.setMaxRecycledViews(0, 22);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_history;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, List<CrystalHistory> data) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // A recycled holder keeps its layout manager, so the grid setup runs only the first time a
        // holder is bound; later binds only swap the adapter.
        if (recyclerView.getLayoutManager() == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
            // Prefetching four items fills one grid row of four columns.
            layoutManager.setInitialPrefetchItemCount(4);
            // Returns the grid's item views to the shared pool when the row is detached, so other
            // rows can reuse them.
            layoutManager.setRecycleChildrenOnDetach(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setRecycledViewPool(mViewPool);
        }
        // A new item adapter is made for every bind, and its data is this row's group.
        recyclerView.setAdapter(new CrystalHistoryItemAdapter(mContext, data));
    }
}
