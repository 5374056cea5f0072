/*
 * Binds one row per past crystal game: the game time, a double-card badge, and a nested
 * four-column grid of that game's items. Every nested grid draws its item views from the one pool
 * the adapter owns.
 */
package qsbk.app.live.widget.game.crystal.history;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.utils.DateUtil;
import qsbk.app.live.R;

public class CrystalMyHistoryAdapter extends BaseRecyclerViewAdapter<CrystalMyHistory> {

    /**
     * The same pool is handed to every row's inner RecyclerView, so item views scrolled out of one
     * grid can be reused by another.
     */
    private RecyclerView.RecycledViewPool mViewPool = new RecyclerView.RecycledViewPool();

    public CrystalMyHistoryAdapter(Context context, List<CrystalMyHistory> lists) {
        super(context, lists);
        // View type 0 is the type the inner grids are assumed to use, and the pool keeps up to 17
        // spare views of it.
        mViewPool.setMaxRecycledViews(0, 17);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_my_history;
    }

    @Override
    protected void updateData(int position, ViewHolder holder, int positionInAll, CrystalMyHistory model) {
        // game_time is multiplied by 1000L to give milliseconds. The long literal makes the
        // product long, so large second counts do not overflow int.
        holder.setText(R.id.tv_time, DateUtil.getDateStr(model.game_time * 1000L));
        holder.setVisible(R.id.iv_double_card, model.is_double == 1);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // A recycled row keeps the layout manager it was given, so the grid is set up only the
        // first time a row view is bound.
        if (recyclerView.getLayoutManager() == null) {
            final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
            layoutManager.setInitialPrefetchItemCount(4);
            layoutManager.setRecycleChildrenOnDetach(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setRecycledViewPool(mViewPool);
        }
        // A recycled row keeps its inner adapter and only swaps in this game's list; a new row
        // gets a fresh adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new CrystalMyHistoryItemAdapter(mContext, model.list));
        } else {
            ((CrystalMyHistoryItemAdapter) recyclerView.getAdapter()).replaceData(model.list);
        }
    }
}
