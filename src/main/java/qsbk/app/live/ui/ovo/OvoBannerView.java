/*
 * A BannerView variant that only supplies its own container layout, its item layout and the id of
 * the image view inside each item; all banner behavior comes from the base class.
 */
package qsbk.app.live.ui.ovo;

import android.content.Context;
import android.util.AttributeSet;

import qsbk.app.core.widget.BannerView;
import qsbk.app.live.R;

public class OvoBannerView extends BannerView {
    public OvoBannerView(Context context) {
        this(context, null);
    }

    public OvoBannerView(Context context, AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attrs,0);
    }

    public OvoBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getBannerContainerLayoutId() {
        return R.layout.live_ovo_banner_container;
    }

    @Override
    protected int getBannerViewLayoutId() {
        return R.layout.item_ovo_banner;
    }

    @Override
    protected int getBannerImageViewId() {
        return R.id.ovo_banner_item_sdv;
    }
}
