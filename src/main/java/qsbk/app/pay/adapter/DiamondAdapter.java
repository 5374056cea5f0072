/*
 * Fills each list row with one Diamond's count, price and extra text, and makes the row's pay area
 * open a ChoosePayWayDialog for that diamond in the stored Activity. Each convert call sets a new
 * click listener on the row, replacing the old one, so a reused row acts on the diamond it now
 * shows.
 */
package qsbk.app.pay.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.model.Diamond;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.pay.R;
import qsbk.app.pay.ui.ChoosePayWayDialog;

public class DiamondAdapter extends BaseQuickAdapter<Diamond, BaseViewHolder> {

    /**
     * Context for the payment dialog opened on tap; held for the adapter's whole lifetime.
     */
    private final Activity mActivity;

    public DiamondAdapter(Activity activity,ArrayList<Diamond> data) {
        this(activity,R.layout.pay_diamond_item, data);
    }

    public DiamondAdapter( Activity activity,int layoutResId, ArrayList<Diamond> data) {
        super(layoutResId, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Diamond diamond) {
        helper.setText(R.id.tv_num, Long.toString(diamond.count));
        helper.setText(R.id.tv_money, String.format("¥%s",diamond.getPrice()));
        // Every '$' is stripped from the template before display, so "+$20" shows as "+20"; a null
        // countTemplate throws here.
        helper.setText(R.id.tv_addition, diamond.countTemplate.replace("$", ""));
        helper.getView(R.id.ll_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Display-only diamonds never open the payment dialog; the tap only shows a toast.
                if (diamond.isOnlyDisplay()) {
                    ToastUtil.Short(R.string.please_contact_customer_service);
                } else {
                    // When AppUtils reports a fast double click, the tap is dropped and no dialog
                    // opens for it.
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }
                    ChoosePayWayDialog dialog = new ChoosePayWayDialog(mActivity, diamond);
                    dialog.show();
                    VdsAgent.showDialog(dialog);
                }
            }
        });
        // The tag is shown only when both template and URL are non-empty, but the image below is
        // loaded either way.
        helper.setVisible(R.id.iv_tag, !TextUtils.isEmpty(diamond.leftImageTemplate) && !TextUtils.isEmpty(diamond.leftImageUrl));
        AppUtils.getInstance().getImageProvider().loadWebpImage((SimpleDraweeView) helper.getView(R.id.iv_tag), ConfigInfoUtil.templateReplace(diamond.leftImageTemplate, diamond.leftImageUrl));

    }
}
