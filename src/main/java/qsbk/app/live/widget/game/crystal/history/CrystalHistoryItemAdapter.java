/*
 * Binds each CrystalHistory entry of a round to one row of the crystal history item layout. The
 * gift picture is loaded from its URL into the drawee view, and its count is written next to it.
 */
package qsbk.app.live.widget.game.crystal.history;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;

/**
 * The gifts of one crystal round: picture and count.
 */
public class CrystalHistoryItemAdapter extends BaseRecyclerViewAdapter<CrystalHistory> {

    public CrystalHistoryItemAdapter(Context context, List<CrystalHistory> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_history_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, CrystalHistory item) {
        ((SimpleDraweeView) holder.getView(R.id.iv_gift)).setImageURI(item.getGiftImageUrl());
        // The count is gc with an x in front, so gc 3 reads x3.
        holder.setText(R.id.tv_count, "x" + item.gc);
    }
}
