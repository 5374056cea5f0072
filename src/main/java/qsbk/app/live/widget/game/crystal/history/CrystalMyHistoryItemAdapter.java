package qsbk.app.live.widget.game.crystal.history;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;

/**
 * The gifts of one crystal round: picture and count.
 */
public class CrystalMyHistoryItemAdapter extends BaseRecyclerViewAdapter<CrystalHistory> {

    private final List<CrystalHistory> mItems;

    public CrystalMyHistoryItemAdapter(Context context, List<CrystalHistory> items) {
        this(context, new ArrayList<>(items != null ? items : new ArrayList<>()), true);
    }

    // Holds its own list, so replacing a recycled row's gifts leaves the round it showed intact.
    private CrystalMyHistoryItemAdapter(Context context, ArrayList<CrystalHistory> own, boolean copied) {
        super(context, own);
        mItems = own;
    }

    /**
     * Shows another round's gifts in this (recycled) row.
     */
    public void replaceData(List<CrystalHistory> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_history_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, CrystalHistory item) {
        ((SimpleDraweeView) holder.getView(R.id.iv_gift)).setImageURI(item.getGiftImageUrl());
        holder.setText(R.id.tv_count, "x" + item.gc);
    }
}
