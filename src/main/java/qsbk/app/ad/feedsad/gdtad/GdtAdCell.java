/*
 * Recycler cell that shows one GdtAdItemData in a feed. onCreate finds the views of
 * R.layout.feeds_gdt_2 and rounds the image corners; onUpdate fills the text and images, shows
 * either the image or the video view, and hands a set of clickable views to the SDK through
 * bindAdToView. It also forwards SDK exposure and click events to the item's stats and binds the
 * MediaView for video ads. The unlike button posts a bus event carrying the item and records a
 * close stat. onUpdate relies on onCreate having filled every field.
 */
package qsbk.app.ad.feedsad.gdtad;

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
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.VideoLoadConfig;

/**
 * Its fields are public so other code can reach the bound views; each one is assigned only in
 * onCreate.
 */
public class GdtAdCell extends BaseRecyclerCell {
    private static final String TAG = "GdtAdCell";
    public ImageView mAdIV;
    public NativeAdContainer mAdContainer;
    public MediaView mAdVideo;
    public TextView mTitleView;
    public TextView mContentView;
    public TextView mSourceView;
    public TextView mDownloadView;
    public ImageView mIConView;
    public ImageView mUnlikeView;

    public View mMainLayout;


    @Override
    public int getLayoutId() {
        return R.layout.feeds_gdt_2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View imageLayout = findViewById(R.id.fl_image);
        // The image frame and the image and video views each get a 5 dp corner radius; the frame
        // uses the context-aware dip2px overload.
        UIHelper.setCornerAfterLollipop(imageLayout, UIHelper.dip2px(getContext(), 5.0F));
        mAdContainer = (NativeAdContainer) findViewById(R.id.ad_container);
        mAdIV = (ImageView) findViewById(R.id.image);
        UIHelper.setCornerAfterLollipop(mAdIV, UIHelper.dip2px(5.0F));

        mAdVideo = (MediaView) findViewById(R.id.video);
        UIHelper.setCornerAfterLollipop(mAdVideo, UIHelper.dip2px(5.0F));
        mTitleView = (TextView) findViewById(R.id.userName);
        mContentView = (TextView) findViewById(R.id.content);
        mSourceView = (TextView) findViewById(R.id.players);
        mMainLayout = findViewById(R.id.mainLayout);
        mDownloadView = (TextView) findViewById(R.id.downbt);
        mIConView = (ImageView) findViewById(R.id.userIcon);
        mUnlikeView = (ImageView) findViewById(R.id.unlike);
    }

    @Override
    public void onUpdate() {
        // A null item leaves the cell showing whatever it held before, and no SDK binding happens.
        final GdtAdItemData item = (GdtAdItemData) getItem();
        if (null != item) {
            mTitleView.setText(item.getTitle());
            mContentView.setText(item.getDesc());
            mSourceView.setText(item.getFrom());
            mDownloadView.setText(item.getBtnDesc());
            FrescoImageloader.displayAvatar(mIConView, item.getIcon());

            // The image is requested at half the screen width on both sides, with the default
            // placeholder drawable while it loads.
            FrescoImageloader.displayImage(mAdIV, item.getImage(), QsbkApp.getInstance().getResources().getDrawable(UIHelper.getDefaultImagePlaceHolder()), false, UIHelper.getScreenWidth()/2,
                    UIHelper.getScreenWidth()/2);

            // The wrapped SDK object performs the binding and the event callbacks that follow.
            final NativeUnifiedADData nativeUnifiedADData = item.get();

            // pattern type 2 is a video ad
            if (nativeUnifiedADData.getAdPatternType() == 2) {
                mAdIV.setVisibility(View.GONE);
                mAdVideo.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mAdVideo, View.VISIBLE);
            } else {
                mAdIV.setVisibility(View.VISIBLE);
                mAdVideo.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mAdVideo, View.GONE);
            }

            // These views become the SDK's click targets. mMainLayout is one of them, so a tap
            // anywhere in the main layout counts as an ad click. The unlike button is not among
            // them.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mDownloadView);
            clickableViews.add(mTitleView);
            clickableViews.add(mContentView);
            clickableViews.add(mAdIV);
            clickableViews.add(mAdVideo);
            clickableViews.add(mIConView);
            clickableViews.add(mSourceView);
            clickableViews.add(mMainLayout);

            // bindAdToView is given mAdContainer; exposure and click reports come from the SDK
            // through the listener set next.
            nativeUnifiedADData.bindAdToView(getContext(), mAdContainer, null, clickableViews);

            nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    // Exposure and click stats pass mMainLayout and the current adapter position
                    // to the item.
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
                    // On each status change the button text is read again from the item, so it can
                    // reflect the ad's current state.
                    mDownloadView.setText(item.getBtnDesc());
                }
            });
            // The media view is bound only for video ads, using the same type check that chose
            // between the image and video views above.
            if (nativeUnifiedADData.getAdPatternType() == 2) {
                VideoOption videoOption = getVideoOption();
                // Every media callback only writes a debug log; playback follows the VideoOption
                // alone.
                nativeUnifiedADData.bindMediaView(mAdVideo, videoOption, new NativeADMediaListener() {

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
                    public void onVideoLoaded(int videoDuration) {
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


            // A new listener replaces the old one on each update, so the click always acts on the
            // item bound at that moment.
            mUnlikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // The bus event carries the item itself, which lets a subscriber find it and
                    // remove it.
                    RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_AD_UNLIKE, getItem());
                    // Casting to BaseAdItemData takes the close stat parameters from the item,
                    // which are the slot's shared StatParams.
                    FeedsAdStat2.onClose(((BaseAdItemData)getItem()).getStatParams(),"未填写");
                }
            });
        }
    }
    /**
     * The only setting that depends on user preferences is the auto-play policy: 1 when
     * VideoLoadConfig allows auto-play, otherwise 0. Playback always starts muted.
     */
    public VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        if (VideoLoadConfig.isAutoPlay(getContext())) {
            builder.setAutoPlayPolicy(1);
        } else {
            builder.setAutoPlayPolicy(0);
        }
        builder.setAutoPlayMuted(true);

        return builder.build();
    }
}
