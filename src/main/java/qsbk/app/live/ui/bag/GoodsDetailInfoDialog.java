/*
 * Centered, half-dimmed popup with details for one market or backpack item, built from a
 * LiveMarketViewModel. The goods state picks the button label and which of price or description is
 * shown. The button dismisses the dialog and then, by jump type and state, either buys the item,
 * equips a noble, opens an in-app route, or shows a toast. Buy success updates the user's balance.
 * Equip success calls the EnableGoodsListener.
 */
package qsbk.app.live.ui.bag;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.arouter.InnerRedirectService;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMarketViewModel;

public class GoodsDetailInfoDialog extends BaseDialog {

    private LiveMarketViewModel mViewModel;
    private TextView tvBuy;
    private TextView tvName;
    private TextView tvPriceDesc;
    private TextView tvPrice;
    private SimpleDraweeView ivCover;
    private View infoContainer;
    /**
     * May be null; it is checked before equipNoble notifies it.
     */
    private EnableGoodsListener mListener;

    public GoodsDetailInfoDialog(Context context, LiveMarketViewModel viewModel, EnableGoodsListener listener) {
        super(context);
        mViewModel = viewModel;
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_goods_detail_info;
    }

    @Override
    protected void initView() {
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvPriceDesc = findViewById(R.id.tv_price_desc);
        tvBuy = findViewById(R.id.tv_buy);
        ivCover = findViewById(R.id.iv_cover);
        infoContainer = findViewById(R.id.info_container);
    }

    @Override
    protected void initData() {
        // With a null model no text is set and the button gets no click handler.
        if (mViewModel != null) {
            tvName.setText(mViewModel.getTitle());
            if (TextUtils.isEmpty(mViewModel.getPopupDisplayUrl())) {
                ivCover.setVisibility(View.GONE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                AppUtils.getInstance().getImageProvider().loadWebpImage(ivCover, mViewModel.getPopupValidUrl());
            }
            tvPrice.setText(String.valueOf(mViewModel.getPrice()));
            tvPriceDesc.setText(mViewModel.getPopupDesc());

            // State 1 gives "buy", 11 "use" and -1 "not open". Any other state, for example 2,
            // keeps the "detail info" label.
            String buttonText = getContext().getString(R.string.detail_info);
            if (mViewModel.getGoodsState() == 1) {
                buttonText = getContext().getString(R.string.buy);
            } else if (mViewModel.getGoodsState() == 11) {
                buttonText = getContext().getString(R.string.action_use);
            } else if (mViewModel.getGoodsState() == -1) {
                buttonText = getContext().getString(R.string.not_open);
            }
            tvBuy.setText(buttonText);

            // Only state 1 shows the numeric price. Every other state shows the description
            // instead.
            int priceVisibility = mViewModel.getGoodsState() == 1 ? View.VISIBLE : View.GONE;
            tvPrice.setVisibility(priceVisibility);
            VdsAgent.onSetViewVisibility(tvPrice, priceVisibility);
            int priceDescVisibility = mViewModel.getGoodsState() != 1 ? View.VISIBLE : View.GONE;
            tvPriceDesc.setVisibility(priceDescVisibility);
            VdsAgent.onSetViewVisibility(tvPriceDesc, priceDescVisibility);
            // The info block hides only when the state is not 1 and the description is empty. A
            // state-2 item with desc "Limited" still shows it.
            int infoVisibility = mViewModel.getGoodsState() == 1 || !TextUtils.isEmpty(mViewModel.getPopupDesc()) ? View.VISIBLE : View.GONE;
            infoContainer.setVisibility(infoVisibility);
            VdsAgent.onSetViewVisibility(infoContainer, infoVisibility);
            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // The dialog is dismissed first. The request callbacks below only toast,
                    // update the balance or call the listener, and touch no dialog views.
                    dismiss();
                    // Order matters: jump type 16 buys even for a state-11 noble. Only after that
                    // is the noble equip case tried, then any other positive jump type as a route.
                    if (mViewModel.getJumpType() == 16) {
                        buy(mViewModel.getId(), mViewModel.getPageType());
                    } else if (mViewModel.getGoodsState() == 11 && TextUtils.equals(mViewModel.getType(), "noble")) {
                        equipNoble(mViewModel.getId());
                    } else if (mViewModel.getJumpType() > 0) {
                        ((InnerRedirectService) ARouter.getInstance().build("/lremix/service/inner/redirect").navigation())
                                .innerRedirect(mViewModel.getJumpType(), mViewModel.getJumpParams());
                    } else {
                        ToastUtil.Short(R.string.bag_expect);
                    }
                }
            });
        }
    }

    private void buy(final long id, final String type) {
        // A POST sends the item id and the model's page type as "type".
        NetRequest.getInstance().post("https://live.example/v2/mall/pay/goods", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("id", id + "");
                param.put("type", type);
                return param;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtil.Short(R.string.market_pay_success);
                // The reply's "coin" value becomes the new balance. The second argument is passed
                // as -1L.
                long coins = response.getSimpleDataLong("coin");
                AppUtils.getInstance().getUserInfoProvider().setBalance(coins, -1L);
            }
        });
    }

    private void equipNoble(final long id) {
        // A GET sends only the id. Success shows a long toast and notifies the listener so the
        // caller can refresh its list.
        NetRequest.getInstance().get("https://live.example/user/backpack/enable/noble", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("id", id + "");
                return param;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtil.Long(R.string.live_bag_use_success);
                if (mListener != null) {
                    mListener.onEnableSuccess();
                }
            }
        });
    }


    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }


    public interface EnableGoodsListener {
        void onEnableSuccess();
    }
}
