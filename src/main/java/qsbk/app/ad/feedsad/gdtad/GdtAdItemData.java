/*
 * Wraps a native unified ad object as a feed ad item: the text, image and icon getters read
 * straight from it, and the button label is derived from its app status. The constructor tags the
 * stat params as video or picture from the ad's pattern type. Click and show statistics go through
 * FeedsAdStat2 at most once per instance, guarded by two flags. onResume and onDestory pass
 * lifecycle calls on to the wrapped ad.
 */
package qsbk.app.ad.feedsad.gdtad;

import android.view.View;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.utils.LogUtil;

public class GdtAdItemData extends BaseAdItemData {

    NativeUnifiedADData mInternalAd;
    StatParams statParams;
    private boolean isClickReported;
    private boolean isShowReported;

    public GdtAdItemData(NativeUnifiedADData ad, StatParams statParams) {
        mInternalAd = ad;
        this.statParams = statParams;
        if (null != ad && null != statParams) {
            // Pattern type 2 is tagged "video" and every other value "pic"; tagging is skipped
            // when either argument is null.
            statParams.type(ad.getAdPatternType() == 2 ? "video" : "pic");
        }
    }

    @Override
    public String getTitle() {
        return mInternalAd.getTitle();
    }

    @Override
    public String getDesc() {
        return mInternalAd.getDesc();
    }

    @Override
    public String getImage() {
        return mInternalAd.getImgUrl();
    }

    @Override
    public String getIcon() {
        return mInternalAd.getIconUrl();
    }

    @Override
    public String getBtnDesc() {
        // Non-app ads always get the browse label. App ads map the status code to a label, and an
        // unlisted code falls back to browse; code 4 shows download progress, so a progress of 37
        // reads "37%".
        if (mInternalAd.isAppAd()) {
            switch (mInternalAd.getAppStatus()) {
                case 0:
                    return "下载";
                case 1:
                    return "启动";
                case 2:
                    return "更新";
                case 4:
                    return mInternalAd.getProgress() + "%";
                case 8:
                    return "安装";
                case 16:
                    return "下载失败，重新下载";
                default:
                    return "浏览";
            }
        } else {
            return "浏览";
        }
    }

    @Override
    public boolean isDownload() {
        return mInternalAd.isAppAd();
    }

    @Override
    public StatParams getStatParams() {
        return statParams;
    }

    @Override
    public String getFrom() {
        return "本广告由腾讯广点通提供";
    }

    @Override
    public void onClick(View view, int position) {
        LogUtil.d("gdt ad onClick p = " + position);
        // The flag limits the click statistic to one report per item, sent with the position of
        // the first click.
        if (!isClickReported) {
            FeedsAdStat2.onClick(getStatParams().pos(position));
            isClickReported = true;
        }
    }

    @Override
    public void onShow(View view, int position) {
        LogUtil.d("gdt ad onExposured p = " + position);
        // Exposure is reported once per item, at the position of the first show.
        if (!isShowReported) {
            FeedsAdStat2.onShow(getStatParams().pos(position));
            isShowReported = true;
        }
    }

    public void onResume() {
        mInternalAd.resume();
    }

    public void onDestory() {
        mInternalAd.destroy();
    }

    /**
     * Exposes the wrapped ad so callers can use the SDK object directly.
     */
    public NativeUnifiedADData get() {
        return mInternalAd;
    }
}
