/*
 * Lists the gifts a user can send from the crystal result and tracks a single selection. Each row
 * shows either a count or a coin amount. The selected row gets a yellow border around its image. A
 * click moves the selection and redraws the whole list, and the dialog reads the choice back
 * through getSelectGift.
 */
package qsbk.app.live.widget.game.crystal.result;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameCrystalResultMessageContent.LiveGameCrystalSend;

public class CrystalGiftSendAdapter extends BaseRecyclerViewAdapter<LiveGameCrystalSend> {

    //选中
    private int mSelect = 0;

    public CrystalGiftSendAdapter(Context context, List<LiveGameCrystalSend> models) {
        super(context, models);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_result_item;
    }

    @Override
    protected void updateData(int position, ViewHolder holder, final int positionInAll, final LiveGameCrystalSend model) {
        // The replaced URL is written back into the model, so every later bind of the same row
        // passes the already replaced value as the second argument.
        model.giftPic = ConfigInfoUtil.templateReplace(model.giftTemplate, model.giftPic);
        TextView textView = (TextView) holder.getView(R.id.tv_content);
        // showCoin 0 shows the count, e.g. count 3 gives "x3" with no icon. Any other value shows
        // the coin amount with a diamond on the left.
        if (model.showCoin == 0) {
            textView.setText(String.format("x%s", model.count));
            // Drawables are cleared explicitly because a recycled view may still carry the diamond
            // from an earlier coin row.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            textView.setText(String.valueOf(model.coin));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_balance_diamond, 0, 0, 0);
        }
        holder.setImageURI(R.id.iv_gift, model.giftPic);
        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv_gift);
        RoundingParams params = iv.getHierarchy().getRoundingParams();
        // The border is only changed when the image hierarchy already has rounding params.
        // Unselected rows get color 0, a transparent border.
        if (params != null) {
            params.setBorderColor(mSelect == positionInAll ? Color.parseColor("#FDDB2E") : 0);
            iv.getHierarchy().setRoundingParams(params);
        }
        // The position captured at bind time becomes the selection. notifyDataSetChanged rebinds
        // every row, so the old row loses its border and the new one gains it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.lambdaOnClick(v);
                mSelect = positionInAll;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The selection starts at 0, so the first gift is chosen by default. With an empty list, 0 is
     * not below the count, and null is returned.
     */
    public LiveGameCrystalSend getSelectGift() {
        if (mSelect < getItemCount()) {
            return getItem(mSelect);
        }
        return null;
    }
}
