/*
 * Recycler cell that shows one GdtAdItemData in the circle feed layout,
 * R.layout.cell_qiuyoucircle_gdt2_ad. onCreate finds the nickname, avatar, content, image, video,
 * rating and button views and rounds the image frames. onUpdate fills them from the item, shows
 * either the static image or the MediaView based on the ad pattern type, and hands a list of
 * clickable views to the SDK. SDK exposure and click events go to the item's stats with
 * mAdContainer as the view; video ads get a MediaView binding, and the unlike button posts a bus
 * event and a close stat.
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

import qsbk.app.R;
import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.live.widget.RatingView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.TileBackground;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.VideoLoadConfig;

/**
 * The views are assigned in onCreate and read in onUpdate. playVideo, ratingView and
 * oneImageLayout are only looked up here and are not changed in onUpdate.
 */
public class GdtAdCircleCell extends BaseRecyclerCell {
    private static final String TAG = "GdtAdCircleCell";
    protected TextView mNameView;
    protected TextView mContentView;
    protected ImageView imageView;
    protected TextView downBtn;
    protected ImageView unlike;
    protected ImageView mAvatarView;
    protected ImageView playVideo;
    protected View oneImageLayout;
    protected RatingView ratingView;
    protected TextView playersView;
    protected MediaView gdtVideo;
    public View mMainLayout;

    public NativeAdContainer mAdContainer;


    @Override
    public int getLayoutId() {
        return R.layout.cell_qiuyoucircle_gdt2_ad;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both the image frame and the single-image layout get a 5 dp corner radius.
        View imageLayout = findViewById(R.id.fl_image);
        UIHelper.setCornerAfterLollipop(imageLayout, UIHelper.dip2px(getContext(), 5.0F));
        mAdContainer = (NativeAdContainer) findViewById(R.id.ad_container);
        mMainLayout = findViewById(R.id.mainLayout);
        mAvatarView = (ImageView) findViewById(R.id.avatar);
        mNameView = (TextView) findViewById(R.id.nickname);
        mContentView = (TextView) findViewById(R.id.content);
        imageView = (ImageView) findViewById(R.id.image);
        gdtVideo = (MediaView) findViewById(R.id.video);
        playVideo = (ImageView) findViewById(R.id.play_video);
        unlike = (ImageView) findViewById(R.id.unlike);
        ratingView = (RatingView) findViewById(R.id.ratting);
        playersView = (TextView) findViewById(R.id.players);
        downBtn = (TextView) findViewById(R.id.downbt);
        // defaultDrawable is a field of the base cell; here it is set to the tiled ad background.
        defaultDrawable = TileBackground.getBackgroud(getContext(), TileBackground.BgImageType.AD);
        oneImageLayout = findViewById(R.id.imageLayout);
        UIHelper.setCornerAfterLollipop(oneImageLayout, UIHelper.dip2px(getContext(), 5.0F));
    }

    @Override
    public void onUpdate() {
        // With a null item nothing is bound, and the views keep their previous contents.
        final GdtAdItemData item = (GdtAdItemData) getItem();
        if (null != item) {
            mNameView.setText(item.getTitle());
            mContentView.setText(item.getDesc());
            playersView.setText(item.getFrom());
            downBtn.setText(item.getBtnDesc());
            FrescoImageloader.displayAvatar(mAvatarView, item.getIcon());
            // Unlike GdtAdCell, the image is loaded with no placeholder and no size hint.
            FrescoImageloader.displayImage(imageView, item.getImage());

            // All SDK binding below goes through this wrapped object.
            final NativeUnifiedADData nativeUnifiedADData = item.get();

            // pattern type 2 is a video ad
            if (nativeUnifiedADData.getAdPatternType() == 2) {
                imageView.setVisibility(View.GONE);
                gdtVideo.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(gdtVideo, View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                gdtVideo.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(gdtVideo, View.GONE);
            }

            // Seven views are registered as click targets. mMainLayout and the unlike button are
            // not among them, so taps on those do not count as ad clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(downBtn);
            clickableViews.add(mNameView);
            clickableViews.add(mContentView);
            clickableViews.add(imageView);
            clickableViews.add(gdtVideo);
            clickableViews.add(mAvatarView);
            clickableViews.add(playersView);
            // bindAdToView receives mAdContainer, which these views sit inside.
            nativeUnifiedADData.bindAdToView(getContext(), mAdContainer, null, clickableViews);

            nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    // The item is final and was already checked for null, so these checks always
                    // pass; the stats get mAdContainer and the current position.
                    if (null != item) {
                        item.onShow(mAdContainer, getPosition());
                    }
                }

                @Override
                public void onADClicked() {
                    if (null != item) {
                        item.onClick(mAdContainer, getPosition());
                    }
                }

                @Override
                public void onADError(AdError adError) {
                    // Ad errors are logged with their code and message and change nothing else.
                    Log.d(TAG, "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
                }

                @Override
                public void onADStatusChanged() {
                    // Button text is read again from the item whenever the SDK reports a status
                    // change.
                    downBtn.setText(item.getBtnDesc());
                }
            });
            // The media view is bound only when the same video check as above passes, so image ads
            // never call bindMediaView.
            if (nativeUnifiedADData.getAdPatternType() == 2) {
                VideoOption videoOption = getVideoOption();
                // Every media callback only writes a debug log.
                nativeUnifiedADData.bindMediaView(gdtVideo, videoOption, new NativeADMediaListener() {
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
            // Each update sets a new listener, so the click acts on whatever item is bound at that
            // moment.
            unlike.setOnClickListener(v -> {
                Tracker.onClick(v);
                VdsAgent.lambdaOnClick(v);
                // Subscribers to the unlike event receive the item itself.
                RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_AD_UNLIKE, getItem());
                // The close stat uses the StatParams the item was built with, passed along with a
                // fixed label.
                FeedsAdStat2.onClose(((BaseAdItemData)getItem()).getStatParams(),"未填写");
            });
        }

    }

    /**
     * Same policy as GdtAdCell: auto-play policy 1 when VideoLoadConfig allows auto-play,
     * otherwise 0, always muted.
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
