/*
 * Comment-list variant of the mediated ad cell: it takes its browse type from the hosting activity
 * and uses the comment ad layout.
 */
package qsbk.app.ad.bytedancer_mediation;

import android.app.Activity;

import qsbk.app.R;
import qsbk.app.utils.Statistic;

public class ToutiaoMediationCommentAdCell extends ToutiaoMediationAdCell{
    public ToutiaoMediationCommentAdCell(Activity activity) {
        super(activity, Statistic.getStatBrowseTypeByActivity(activity));
    }

    @Override
    public int getLayoutId() {
        return R.layout.toutiao_mediation_comment_ad;
    }
}
