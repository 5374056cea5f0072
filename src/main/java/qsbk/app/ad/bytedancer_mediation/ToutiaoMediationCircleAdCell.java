/*
 * Mediated feed ad cell that only swaps in the circle-list layout, which needs the parent's view
 * ids.
 */
package qsbk.app.ad.bytedancer_mediation;

import android.app.Activity;

import qsbk.app.R;

public class ToutiaoMediationCircleAdCell extends ToutiaoMediationAdCell {

    public ToutiaoMediationCircleAdCell(Activity activity, String browseType) {
        super(activity, browseType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.circle_list_toutiao_mediation_ad;
    }
}
