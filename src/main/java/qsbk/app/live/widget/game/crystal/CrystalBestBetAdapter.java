/*
 * Binds one ranked best-bet entry per row: rank, avatar, name, count, a gift image and a flag
 * shown only when doubleCard is 1.
 */
package qsbk.app.live.widget.game.crystal;

import android.content.Context;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameCrystalBestBetMessageContent;

public class CrystalBestBetAdapter extends BaseRecyclerViewAdapter<LiveGameCrystalBestBetMessageContent.LiveGameCrystalBestBetItem> {

    public CrystalBestBetAdapter(Context context, List<LiveGameCrystalBestBetMessageContent.LiveGameCrystalBestBetItem> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_best_bet_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, LiveGameCrystalBestBetMessageContent.LiveGameCrystalBestBetItem data) {
        // The template-expanded avatar and gift URLs are written back into the item itself, so the
        // model is changed every time the row is bound.
        data.user.avatar = ConfigInfoUtil.templateReplace(data.user.template, data.user.avatar);
        data.pic = ConfigInfoUtil.templateReplace(data.picTemplate, data.pic);
        holder.setText(R.id.tv_rank, String.valueOf(data.rank));
        holder.setImageURI(R.id.iv_avatar, data.user.avatar);
        // Any doubleCard value other than 1, including 0, hides the flag.
        holder.setVisible(R.id.iv_flag, data.doubleCard == 1);
        holder.setText(R.id.tv_name, data.user.name);
        holder.setText(R.id.tv_count, String.valueOf(data.count));
        holder.setImageURI(R.id.iv_gift, data.pic);
    }
}
