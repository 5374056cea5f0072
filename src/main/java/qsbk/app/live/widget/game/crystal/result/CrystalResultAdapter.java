/*
 * Shows the gifts that a crystal round's result message gave, one row per gift. It uses the same
 * item layout as the history lists: the gift picture is loaded from its URL, and its count is
 * shown after an x.
 */
package qsbk.app.live.widget.game.crystal.result;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameCrystalResultMessageContent.LiveGameCrystalGift;

/**
 * The gifts a crystal round gave.
 */
public class CrystalResultAdapter extends BaseRecyclerViewAdapter<LiveGameCrystalGift> {

    public CrystalResultAdapter(Context context, List<LiveGameCrystalGift> gifts, boolean doubleCard) {
        super(context, gifts);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_history_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, LiveGameCrystalGift gift) {
        ((SimpleDraweeView) holder.getView(R.id.iv_gift)).setImageURI(gift.getGiftImageUrl());
        // Rows read the gift's count field, so a count of 2 shows x2.
        holder.setText(R.id.tv_count, "x" + gift.count);
    }
}
