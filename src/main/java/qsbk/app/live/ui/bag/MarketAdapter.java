/*
 * Binds market and backpack goods into grid cells. Each cell shows a cover, name, price or count
 * and a validity line. The goods state sets the label and background of the action button. Taps on
 * the button go through the base adapter's child-click registration. Taps on the cover are sent to
 * MarketItemClickListener with the item as a LiveMarketViewModel, which GoodsDetailInfoDialog can
 * then display.
 */
package qsbk.app.live.ui.bag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMarketListDetail;
import qsbk.app.live.model.LiveMarketViewModel;
import qsbk.app.live.utils.StringFormatExtensionsKt;

public class MarketAdapter extends BaseRecyclerViewAdapter<LiveMarketListDetail> {
    /**
     * Optional; a cover tap does nothing while it is unset.
     */
    private MarketItemClickListener listener;

    public MarketAdapter(Context context, List<LiveMarketListDetail> datas) {
        super(context, datas);
    }

    public void setMarketItemClickListener(MarketItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_market;
    }

    @Override
    protected void updateData(int position, ViewHolder viewHolder, int childPosition, LiveMarketListDetail item) {
        AppUtils.getInstance().getImageProvider().loadWebpImage((ImageView) viewHolder.getView(R.id.iv_cover), item.getValidUrl());
        // A positive goods count replaces the description with a count, so 3 shows "X3". Zero or
        // less shows the description.
        viewHolder.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_price, String.valueOf(item.getPrice()))
                .setText(R.id.market_valid_time, StringFormatExtensionsKt.extFormatValidDay(item.getValidTime()))
                .setText(R.id.backpack_valid_time, item.getExpireDay())
                .setText(R.id.tv_price_desc, item.getGoodsCount() > 0 ? "X" + item.getGoodsCount() : item.getDesc());
        // The market validity line needs a non-negative valid time on a non-backpack page. The
        // backpack expiry line needs a backpack page and a non-empty expiry.
        viewHolder.setVisible(R.id.backpack_valid_time, TextUtils.isEmpty(item.getExpireDay()))
                .setVisible(R.id.market_valid_time, !item.isBackpackPage() && item.getValidTime() >= 0)
                .setVisible(R.id.backpack_valid_time, item.isBackpackPage() && !TextUtils.isEmpty(item.getExpireDay()))
                .setVisible(R.id.is_using, item.isUsing())
                .setGone(R.id.tv_price, item.getGoodsState() == 1)
                .setGone(R.id.tv_buy, item.isBackpackPage() || TextUtils.equals(item.getPageType(), "join_scene"))
                .setGone(R.id.tv_price_desc, item.getGoodsState() != 1);
        // Registers the button with the base adapter's child-click handling. Its handler is set
        // outside this adapter.
        viewHolder.addOnClickListener(R.id.tv_buy);
        // States 1, 2 and 11 share the equip background and 12 has a stop background. Any other
        // state shows "not open" and makes the button non-clickable.
        if (item.getGoodsState() == 1) {
            viewHolder.setText(R.id.tv_buy, mContext.getString(R.string.buy));
            viewHolder.getView(R.id.tv_buy).setBackgroundResource(R.drawable.bg_bag_equip);
        } else if (item.getGoodsState() == 2) {
            viewHolder.setText(R.id.tv_buy, mContext.getString(R.string.detail_info));
            viewHolder.getView(R.id.tv_buy).setBackgroundResource(R.drawable.bg_bag_equip);
        } else if (item.getGoodsState() == 11) {
            viewHolder.setText(R.id.tv_buy, mContext.getString(R.string.action_use));
            viewHolder.getView(R.id.tv_buy).setBackgroundResource(R.drawable.bg_bag_equip);
        } else if (item.getGoodsState() == 12) {
            viewHolder.setText(R.id.tv_buy, mContext.getString(R.string.action_stop));
            viewHolder.getView(R.id.tv_buy).setBackgroundResource(R.drawable.bg_bag_action_stop);
        } else {
            viewHolder.setText(R.id.tv_buy, mContext.getString(R.string.not_open));
            viewHolder.getView(R.id.tv_buy).setBackgroundResource(R.drawable.bg_bag_not_open);
            viewHolder.getView(R.id.tv_buy).setClickable(false);
        }

        // The listener is read when the tap happens, so setting it after binding still works.
        viewHolder.getView(R.id.iv_cover).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (listener != null) {
                listener.onItemClick(item);
            }
        });

    }

    public interface MarketItemClickListener {
        void onItemClick(LiveMarketViewModel viewModel);
    }
}
