/*
 * Shows a native unified ad from the com.qq.e SDK as a cell in a comment list. onCreate inflates
 * the layout once and keeps the view references in public fields. onUpdate fills those views from
 * the current GdtAdItemData each time the cell is bound. The item's NativeUnifiedADData decides
 * between a static image and a video MediaView, takes the clickable views and an event listener,
 * and reports exposure and clicks back to the item with the cell's position. The unlike button
 * posts the item on the bus and records a close statistic.
 */
package qsbk.app.common.widget.qiushi;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.FriendTextView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.MobileTransformationMethod;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.VideoLoadConfig;

public class QiushiCommentGDTAdCell extends BaseCell {
    private static final String TAG = QiushiCommentGDTAdCell.class.getSimpleName();
    public TextView likeCount;
    public ImageView mIConView;
    public FriendTextView mTitleView;
    public TextView mContentView;
    public MediaView mAdVideo;
    public ImageView mAdIV;
    public View mMainLayout;
    public View adMark;
    public ImageView mUnlike;
    public NativeAdContainer mAdContainer;

    @Override
    public void onCreate() {
        setCellView(R.layout.qiushi_comment_gdt_ad);
        mMainLayout = findViewById(R.id.mainLayout);
        mTitleView = (FriendTextView) findViewById(R.id.userName);
        mContentView = (TextView) findViewById(R.id.content);
        mContentView.setTransformationMethod(new MobileTransformationMethod());
        mIConView = (ImageView) findViewById(R.id.userIcon);
        // The ad mark starts hidden and nothing in this cell shows it again; the GONE change is
        // also reported to VdsAgent, as with the video visibility changes below.
        adMark = findViewById(R.id.ad_mark);
        adMark.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(adMark, View.GONE);
        mAdContainer = (NativeAdContainer) findViewById(R.id.ad_container);
        mAdIV = (ImageView) findViewById(R.id.image);
        // Image and video get the same 5dp corner radius, converted to pixels, so both kinds of ad
        // look alike.
        UIHelper.setCornerAfterLollipop(mAdIV, UIHelper.dip2px(5.0F));

        mAdVideo = (MediaView) findViewById(R.id.video);
        UIHelper.setCornerAfterLollipop(mAdVideo, UIHelper.dip2px(5.0F));

        mUnlike = (ImageView) findViewById(R.id.unlike);
        // Stores the cell on its own view so code that holds only the view can get back to this
        // cell.
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
        // The cast assumes only GdtAdItemData is bound to this cell; any other item type throws
        // ClassCastException.
        final GdtAdItemData item = (GdtAdItemData) getItem();
        mTitleView.setText(item.getTitle());
        mContentView.setText(item.getDesc());
        FrescoImageloader.displayAvatar(mIConView, item.getIcon());
        FrescoImageloader.displayImage(mAdIV, item.getImage(), QsbkApp.getInstance().getResources().getDrawable(UIHelper.getDefaultImagePlaceHolder()));

        NativeUnifiedADData adData = item.get();
        // pattern type 2 is a video ad
        if (adData.getAdPatternType() == 2) {
            // Exactly one of image and video is visible, and the other is set GONE, so a cell
            // bound earlier to the other kind of ad does not keep showing it.
            mAdIV.setVisibility(View.GONE);
            mAdVideo.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAdVideo, View.VISIBLE);
        } else {
            mAdIV.setVisibility(View.VISIBLE);
            mAdVideo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mAdVideo, View.GONE);
        }

        // Every text, media and layout view is registered, including whichever media view is
        // hidden, so a tap anywhere on the cell counts as an ad click.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mTitleView);
        clickableViews.add(mContentView);
        clickableViews.add(mAdIV);
        clickableViews.add(mAdVideo);
        clickableViews.add(mIConView);
        clickableViews.add(mMainLayout);

        adData.bindAdToView(getContext(), mAdContainer, null, clickableViews);
        // Exposure and click are forwarded to the item with the current position, so statistics go
        // through the item rather than this cell; errors and status changes are ignored.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                item.onShow(mMainLayout, getPosition());
            }

            @Override
            public void onADClicked() {
                item.onClick(mMainLayout, getPosition());
            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });

        // Uses the same pattern check as above, so only video ads get a media view bound, with the
        // options from getVideoOption.
        if (adData.getAdPatternType() == 2) {
            VideoOption option = getVideoOption();
            // Each playback stage is only logged under TAG; nothing in the cell reacts to them.
            adData.bindMediaView(mAdVideo, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.d(TAG, "onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    Log.d(TAG, "onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                    Log.d(TAG, "onVideoReady: ");
                }

                @Override
                public void onVideoLoaded(int i) {
                    Log.d(TAG, "onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    Log.d(TAG, "onVideoStart: ");
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoStop() {
                    Log.d(TAG, "onVideoStop: ");
                }

                @Override
                public void onVideoClicked() {
                    Log.d(TAG, "onVideoClicked: ");
                }

                @Override
                public void onVideoResume() {
                    Log.d(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(TAG, "onVideoCompleted: ");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.d(TAG, "onVideoError: ");
                }
            });
        }

        // A new listener replaces the old one on every update, and getItem() is read at click
        // time, so the close always refers to the item currently bound.
        mUnlike.setOnClickListener(view -> {
            Tracker.onClick(view);
            VdsAgent.lambdaOnClick(view);
            // Posts the item itself so a subscriber can remove that ad; the close statistic then
            // uses the item's stat params and a fixed reason string.
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_AD_UNLIKE, getItem());
            FeedsAdStat2.onClose(((BaseAdItemData) getItem()).getStatParams(), "\u672a\u586b\u5199");
        });

    }

    /**
     * Autoplay policy is 1 when VideoLoadConfig allows autoplay for this context and 0 otherwise;
     * either way the video starts muted.
     */
    public VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        if (VideoLoadConfig.isAutoPlay(getContext())) {
            builder.setAutoPlayPolicy(1);
        }else {
            builder.setAutoPlayPolicy(0);
        }
        builder.setAutoPlayMuted(true);
        return builder.build();
    }

}
