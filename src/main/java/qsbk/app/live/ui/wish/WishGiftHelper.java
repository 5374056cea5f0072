/*
 * Shows a newbie guide overlay that highlights an anchor view with a rounded rectangle and places
 * a hint layout relative to it. of() returns a new helper each time, and the helper holds the
 * guide controller. When the highlight is tapped, the overlay is removed and the tap is forwarded
 * to the anchor. The guide is labelled "guide_wish_gift" with alwaysShow(false), so whether it
 * appears again is left to the guide library's record for that label.
 */
package qsbk.app.live.ui.wish;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.utils.ResUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.utils.GuideHelper;

public class WishGiftHelper {
    /**
     * Assigned from show(); cleared on the first highlight tap, so remove runs at most once per
     * overlay.
     */
    private Controller mGuideController;

    private WishGiftHelper() {

    }

    public static WishGiftHelper of() {
        return new WishGiftHelper();
    }

    public void guideAnchorMakeWishGift(Activity activity, final View anchorView) {
        // A null anchor shows nothing, and the controller stays unset.
        if (anchorView == null) {
            return;
        }

        GuidePage guidePage = GuidePage.newInstance()
                .addHighLightWithOptions(anchorView, HighLight.Shape.ROUND_RECTANGLE,
                        WindowUtils.dp2Px(20), new HighlightOptions.Builder()
                                .setRelativeGuide(new RelativeGuide(R.layout.guide_wish_gift_entrance,
                                        Gravity.BOTTOM, 0) {
                                    @Override
                                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View relativeView) {
                                        // Moves the hint up by the anchor's height plus a shadow
                                        // allowance, and left by another dimension; for example, a
                                        // 120px anchor and a 60px shadow lower topMargin by 180px,
                                        // pulling the hint over the anchor.
                                        int shadow = ResUtils.getDimen(R.dimen.qb_px_57) + WindowUtils.dp2Px(1);
                                        marginInfo.topMargin = marginInfo.topMargin - anchorView.getHeight() - shadow;
                                        marginInfo.leftMargin = marginInfo.leftMargin - ResUtils.getDimen(R.dimen.qb_px_9);
                                    }
                                })
                                .setOnHighlightDrewListener((canvas, rect) -> GuideHelper.drawHighlight(canvas, rect, WindowUtils.dp2Px(20), WindowUtils.dp2Px(2)))
                                .setOnClickListener(v -> {
                                    VdsAgent.lambdaOnClick(v);
                                    if (mGuideController != null) {
                                        mGuideController.remove();
                                        mGuideController = null;
                                    }
                                    // Runs after the overlay is removed, so the anchor's own click
                                    // handler acts as if the user tapped it directly.
                                    anchorView.performClick();
                                })
                                .build())
                .setEverywhereCancelable(false)
                .setBackgroundColor(Color.parseColor("#808080"));
        mGuideController = NewbieGuide.with(activity)
                .setLabel("guide_wish_gift")
                .alwaysShow(false)
                .anchor(activity.getWindow().getDecorView())
                .addGuidePage(guidePage)
                .show();
    }
}
