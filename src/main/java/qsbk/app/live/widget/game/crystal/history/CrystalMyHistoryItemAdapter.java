package qsbk.app.live.widget.game.crystal.history;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;

/**
 * The gifts of one crystal round: picture and count.
 */
public class CrystalMyHistoryItemAdapter extends BaseRecyclerViewAdapter<CrystalHistory> {

    private final List<CrystalHistory> mItems;

    public CrystalMyHistoryItemAdapter(Context context, List<CrystalHistory> items) {
        super(context, items);
        mItems = items;
    }

    /**
     * Shows another round's gifts in this (recycled) row.
     */
    public void replaceData(List<CrystalHistory> items) {
        if (mItems != null && items != mItems) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_history_item;
    }

    @Override
    protected void updateData(int position, ViewHolder holder, int positionInAll, CrystalHistory item) {
        ((SimpleDraweeView) holder.getView(R.id.iv_gift)).setImageURI(item.getGiftImageUrl());
        holder.setText(R.id.tv_count, "x" + item.gc);
    }
}
