/*
 * Binds one ToutiaoRenderAdItemData to a recycler cell. onCreate looks up the views once, rounds
 * the image and video frames and tags the cell view with the cell. onUpdate fills title,
 * description, icon and image, shows the image or the video frame by the ad's image mode, and
 * registers the views with the SDK so its click and show callbacks reach the item's once-only
 * reporting. For video ads it also attaches the SDK player view and resizes the frame to the ad's
 * aspect ratio after layout. bindDislikeCustom wires the unlike button to the SDK dislike dialog,
 * whose selection posts an unlike event and records a close stat.
 */
package qsbk.app.ad.feedsad.ttad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.UIHelper;

public class ToutiaoRenderAdCell extends BaseRecyclerCell {
    private static final String TAG = ToutiaoRenderAdCell.class.getSimpleName();
    public ImageView mIConView;
    public TextView mTitleView;
    public TextView mContentView;
    public ImageView mAdIV;
    public FrameLayout mAdVideo;
    public FrameLayout mAdContainer;
    public ImageView mUnlikeView;
    public ImageView ad_logo;
    public View mMainLayout;
    /**
     * Needed because the SDK's dislike dialog is built against an Activity.
     */
    private Activity mActivity;

    public ToutiaoRenderAdCell(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The image frame, the image and the video frame all get 5dp rounded corners.
        UIHelper.setCornerAfterLollipop(findViewById(R.id.fl_image), UIHelper.dip2px(getContext(), 5.0f));
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        mAdIV = (ImageView) findViewById(R.id.image);
        UIHelper.setCornerAfterLollipop(mAdIV, UIHelper.dip2px(5.0f));
        mAdVideo = (FrameLayout) findViewById(R.id.video); // ad video
        UIHelper.setCornerAfterLollipop(mAdVideo, UIHelper.dip2px(5.0f));
        mTitleView = (TextView) findViewById(R.id.userName);
        mContentView = (TextView) findViewById(R.id.content);
        mMainLayout = findViewById(R.id.mainLayout);
        mIConView = (ImageView) findViewById(R.id.userIcon);
        mUnlikeView = (ImageView) findViewById(R.id.unlike);
        ad_logo = (ImageView) findViewById(R.id.ad_logo);
        // The comment lists find the cell through its view's tag.
        getCellView().setTag(this);
    }


    @Override
    public void onUpdate() {
        final ToutiaoRenderAdItemData item = (ToutiaoRenderAdItemData) getItem();
        // With no item bound the method returns early, and the views keep whatever the previous
        // binding set.
        if (item == null) return;
        mTitleView.setText(item.getTitle());
        mContentView.setText(item.getDesc());
        FrescoImageloader.displayAvatar(mIConView, item.getIcon());
        // The image is decoded at half the screen width in both dimensions, e.g. 540 by 540 on a
        // 1080-pixel screen; for video ads getImage gives the cover, though mAdIV is then hidden.
        FrescoImageloader.displayImage(mAdIV, item.getImage()
                , QsbkApp.getInstance().getResources().getDrawable(UIHelper.getDefaultImagePlaceHolder()), false, UIHelper.getScreenWidth() / 2, UIHelper.getScreenWidth() / 2);
        final TTFeedAd ttFeedAd = item.get();
        if (ttFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) { // 大图视频
            mAdIV.setVisibility(View.GONE);
            mAdVideo.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mAdVideo, View.VISIBLE);

        } else {
            mAdIV.setVisibility(View.VISIBLE);
            mAdVideo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mAdVideo, View.GONE);
        }
        // Every view in this list is handed to the SDK as a click target, so a tap on any of them,
        // the whole main layout included, reaches onAdClicked; the unlike button is left out and
        // keeps its own listener.
        List<View> list = new ArrayList<>();
        list.add(mTitleView);
        list.add(mContentView);
        list.add(mAdIV);
        list.add(mAdVideo);
        list.add(mIConView);
        list.add(ad_logo);
        list.add(mMainLayout);

        ttFeedAd.registerViewForInteraction((ViewGroup) getCellView(), list, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                // Both click kinds go to item.onClick, which records only the first click per
                // item; the position is read when the callback fires.
                item.onClick(mMainLayout, getPosition());
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                item.onClick(mMainLayout, getPosition());
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                // The show stat is likewise recorded only once per item, with the position at
                // callback time.
                item.onShow(mMainLayout, getPosition());
            }
        });

        if (ttFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
            //上报视频广告播放状态回调
            ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    LogUtil.d(TAG, "onVideoLoad: " + ad);
                }

                @Override
                public void onVideoError(int errCode, int extraCode) {
                    LogUtil.d(TAG, "onVideoError: errCode " + errCode + " extraCode" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    LogUtil.d(TAG, "onVideoAdStartPlay: " + ad);
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    LogUtil.d(TAG, "onVideoAdPaused: " + ad);
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    LogUtil.d(TAG, "onVideoAdContinuePlay: " + ad);
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    LogUtil.d(TAG, "onProgressUpdate: current " + current + " duration " + duration);
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    LogUtil.d(TAG, "onVideoAdComplete: " + ad);
                }
            });
            if (mAdVideo != null) {
                View videoView = ttFeedAd.getAdView();//视频广告内容的播放view
                // Posted so the size is read after layout, when mAdVideo has a real width.
                // Example: a 1080-wide frame and a 1280 by 720 ad give a ratio of 1.777…, so the
                // height becomes 1080 / 1.777… = 607.
                mAdVideo.post(new Runnable() {
                    @Override
                    public void run() {
                        // keep the ad's aspect ratio at the container's width
                        int videoWidth = mAdVideo.getWidth();
                        int viewWidth=ttFeedAd.getAdViewWidth();
                        int viewHeight=ttFeedAd.getAdViewHeight();
                        UIHelper.setViewSize(mAdVideo,videoWidth,(int)(videoWidth/((double) viewWidth/viewHeight)));
                    }
                });
                // The player view is attached only while it has no parent; one still inside
                // another container is left there and the frame keeps its current content.
                if (videoView != null && videoView.getParent() == null) {
                    mAdVideo.removeAllViews();
                    mAdVideo.addView(videoView);
                }
            }
        }
        // The SDK's logo bitmap is shown when present, otherwise the logo view is hidden.
        if (ttFeedAd.getAdLogo() != null) {
            ad_logo.setVisibility(View.VISIBLE);
            ad_logo.setImageBitmap(ttFeedAd.getAdLogo());
        } else ad_logo.setVisibility(View.GONE);

        // Rebound on every update so the dialog and click handler belong to the ad now shown.
        bindDislikeCustom(mUnlikeView, ttFeedAd);
    }


    private void bindDislikeCustom(View dislikeView, TTFeedAd ad) {
        // When the SDK gives no dialog, no callback is set and the unlike button gets no new click
        // listener.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(mActivity);
        if (ttAdDislike != null) {
            ad.getDislikeDialog(mActivity).setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // The bound item is read when the reason is picked; it is posted on the bus,
                    // and the chosen reason text goes with the close stat.
                    RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_AD_UNLIKE, getItem());
                    FeedsAdStat2.onClose(((BaseAdItemData) getItem()).getStatParams(),value);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {
                }

            });
        }

        if (ttAdDislike != null) {
            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is passed to both tracking hooks before the dialog opens.
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    ttAdDislike.showDislikeDialog();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.feeds_toutiao_render_ad;
    }
}
