/*
 * Adapts one GMNativeAd to BaseAdItemData so feed cells can read its title, description and image
 * URLs and report stats. The constructor tags the StatParams with pic or video and with the
 * serving network's name. onClick and onShow each report to FeedsAdStat2 at most once per
 * instance, recording the list position the caller gives. onDestroy releases the SDK ad.
 */
package qsbk.app.ad.bytedancer_mediation;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;

import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.ad.feedsad.ttad.ToutiaoAdConstants;

public class ToutiaoMediationAdItemData extends BaseAdItemData {

    /**
     * Package-private so the cell can set the browse type on it directly.
     */
    StatParams statParams;
    public GMNativeAd mFeedAd;
    /**
     * Per-instance flags; once set, repeated clicks or shows of the same ad send no more stats.
     */
    private boolean isClickReported;
    private boolean isShowReported;



    public ToutiaoMediationAdItemData(GMNativeAd feedAd, StatParams statParams) {
        mFeedAd = feedAd;
        this.statParams = statParams;
        // 5 为视频广告
        statParams.type(mFeedAd.getAdImageMode() == 5 ? "video" : "pic")
                .name(ToutiaoAdConstants.getTouTiaoMediationAdName(feedAd.getAdNetworkPlatformId()));
    }

    @Override
    public String getFrom() {
        // No source label or button text is offered for these ads.
        return "";
    }

    @Override
    public String getTitle() {
        return mFeedAd.getTitle();
    }

    @Override
    public String getDesc() {
        return mFeedAd.getDescription();
    }

    @Override
    public String getImage() {

        return mFeedAd.getImageUrl();
    }

    @Override
    public String getIcon() {
        return mFeedAd.getIconUrl();
    }

    @Override
    public String getBtnDesc() {
        return "";
    }

    @Override
    public boolean isDownload() {
        // 4 为应用下载类型
        return mFeedAd.getInteractionType() == 0x4;
    }

    @Override
    public StatParams getStatParams() {
        return statParams;
    }

    @Override
    public void onClick(View view, int invokeIndex) {
        if (!isClickReported) {
            // pos stores the list position on the shared params before the click stat is sent.
            FeedsAdStat2.onClick(getStatParams().pos(invokeIndex));
            isClickReported = true;
        }
    }

    @Override
    public void onShow(View view, int invokeIndex) {
        if (!isShowReported) {
            // The network name is set again from the ad's platform id just before the first show
            // stat.
            getStatParams().name(ToutiaoAdConstants.getTouTiaoMediationAdName(get().getAdNetworkPlatformId()));
            FeedsAdStat2.onShow(getStatParams().pos(invokeIndex));
            isShowReported = true;
        }
    }

    public GMNativeAd get(){
        return mFeedAd;
    }


    @Override
    public void onDestroy() {
        // Releases the SDK ad; the item should not be bound again afterwards.
        if(mFeedAd != null) {
            mFeedAd.destroy();
        }
    }

}
