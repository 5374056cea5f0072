/*
 * Wraps one TTFeedAd as a BaseAdItemData. The text and image getters read straight from the ad,
 * while show and click stats go to FeedsAdStat2 at most once each per instance through its
 * StatParams. The constructor tags those params as video or pic from the ad's image mode.
 */
package qsbk.app.ad.feedsad.ttad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.StatParams;

public class ToutiaoRenderAdItemData extends BaseAdItemData {
    public TTFeedAd mFeedAd;
    /**
     * These guards make onShow and onClick report only on their first call, however often the cell
     * rebinds.
     */
    private boolean isShowReported = false;
    private boolean isClickReported = false;
    StatParams statParams;

    public ToutiaoRenderAdItemData(TTFeedAd feedAd, StatParams statParams) {
        this.mFeedAd = feedAd;
        this.statParams = statParams;
        statParams.type(mFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO ? "video" : "pic");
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
        // A video ad uses its cover image; otherwise, or when a video has no cover, the first list
        // image is used, and "" is returned when the list is empty.
        if (mFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO && mFeedAd.getVideoCoverImage() != null) {
            return mFeedAd.getVideoCoverImage().getImageUrl();
        } else {
            if (mFeedAd.getImageList().size() > 0) {
                return mFeedAd.getImageList().get(0).getImageUrl();
            }
        }
        return "";
    }

    @Override
    public String getIcon() {
        return mFeedAd.getIcon().getImageUrl();
    }


    @Override
    public String getBtnDesc() {
        return "";
    }

    @Override
    public String getFrom() {
        return "";
    }

    @Override
    public boolean isDownload() {
        return mFeedAd.getInteractionType()==4;
    }

    @Override
    public StatParams getStatParams() {
        return statParams;
    }

    @Override
    public void onClick(View view, int position) {
        if (!isClickReported) {
            // pos stores the position in the shared params before reporting, so the stat carries
            // the position of the first click.
            FeedsAdStat2.onClick(getStatParams().pos(position));
            isClickReported = true;
        }
    }

    @Override
    public void onShow(View view, int position) {
        if (!isShowReported) {
            FeedsAdStat2.onShow(getStatParams().pos(position));
            isShowReported = true;
        }
    }

    public TTFeedAd get() {
        return mFeedAd;
    }

    @Override
    public void onDestroy() {
        // Releases the SDK ad; the null check covers a wrapper whose ad is already gone.
        if (mFeedAd != null) {
            mFeedAd.destroy();
        }
    }
}
