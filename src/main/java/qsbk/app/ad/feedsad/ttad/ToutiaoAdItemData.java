/*
 * Wraps one rendered Toutiao express ad as a feed item. Every text and image getter returns an
 * empty string, because the SDK view draws the whole ad. Show and click are each reported to the
 * stat module only once per item, tagged with the list position. onDestroy releases the SDK ad.
 */
package qsbk.app.ad.feedsad.ttad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.StatParams;

public class ToutiaoAdItemData extends BaseAdItemData {
    public TTNativeExpressAd mInternalAd;
    StatParams statParams;

    public ToutiaoAdItemData(TTNativeExpressAd ad,StatParams statParams) {
        this.mInternalAd = ad;
        this.statParams = statParams;
        // The stat type comes from the ad's image mode: mode 5 is labelled video, and any other
        // value is labelled pic.
        this.statParams.type(ad.getImageMode()==5?"video":"pic");
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getImage() {
        return "";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getFrom() {
        return "";
    }

    @Override
    public String getBtnDesc() {
        return "";
    }

    @Override
    public boolean isDownload() {
        // 4: download interaction type
        return mInternalAd.getInteractionType() == 4;
    }

    @Override
    public StatParams getStatParams() {
        return statParams;
    }

    @Override
    public void onClick(View clickView, int pos) {
        // These flags make reporting one-shot per item, however often a cell rebinds or scrolls
        // the ad back into view.
        if (!isClickReported) {
            FeedsAdStat2.onClick(getStatParams().pos(pos));
            isClickReported = true;
        }

    }

    @Override
    public void onShow(View clickView, int pos) {
        if (!isShowReported) {
            FeedsAdStat2.onShow(getStatParams().pos(pos));
            isShowReported = true;
        }
    }

    public TTNativeExpressAd get() {
        return mInternalAd;
    }

    @Override
    public void onDestroy() {
        // Called by the provider in destroyAllAd, for both queued and used items.
        if (mInternalAd != null) {
            mInternalAd.destroy();
        }
    }

    private boolean isShowReported;
    private boolean isClickReported;
}
