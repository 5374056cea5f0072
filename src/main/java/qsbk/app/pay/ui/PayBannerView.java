/*
 * Reuses the shared banner widget with this module's own layout: each constructor forwards
 * unchanged, and the one override picks pay_banner_view as the banner layout.
 */
package qsbk.app.pay.ui;

import android.content.Context;
import android.util.AttributeSet;

import qsbk.app.core.widget.BannerView;
import qsbk.app.pay.R;

public class PayBannerView extends BannerView {
    public PayBannerView(Context context) {
        super(context);
    }

    public PayBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getBannerViewLayoutId() {
        return R.layout.pay_banner_view;
    }
}
