/*
 * Binds one native feed ad item into a full-screen immersive cell. onCreate looks up the views
 * once, and onUpdate clears listeners left from the previous item, fills in title, icon, source,
 * preview, button and description, then registers a set of clickable views with the ad SDK data
 * object. Ads of pattern type 2 play in the SDK MediaView, whose callbacks hide the end overlay
 * while playing and show it on completion; other types use the fake player view that getPlayWidget
 * hands to the host. The host listener receives back and next requests, and ad exposure and clicks
 * are reported through the item with the cell position.
 */
package qsbk.app.common.widget.video.immersion2;

import android.text.TextUtils;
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
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.business.media.video.FakeGdtPlayerView2;
import qsbk.app.business.media.video.ImmersinAdControlView;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.common.widget.text.SimpleShapeTextView;
import qsbk.app.common.widget.video.VideoImmersionADOverlay;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.TileBackground;
import qsbk.app.utils.UIHelper;

public class AdGdt2ImmersionCell2 extends VideoImmersionBaseCell {


    public static final String STATE_ENABLE = "enable";
    public static final String STATE_ACTIVE = "active";

    public View backView;
    private ImmersinAdControlView controlView;
    public ImageView currentAvatarView;
    public TextView userName;
    private TextView mSourceView;
    private ImageView videoPreview;
    public NativeAdContainer mAdContainer;
    public View userInfoLayout;
    public VideoImmersionADOverlay overlayView;

    private int insetTop;

    private View mBotttomActionView;
    private View mPlayActionView;
    private GdtAdItemData mAdVideo;

    public MediaView playerView;
    public FakeGdtPlayerView2 fakePlayerView;

    private View mVideoGestureLayout;
    private View mOperationBar;
    private View oneThird;
    private TextView mContentView;
    /**
     * Host callbacks for back and advance; may be null, and each use checks it.
     */
    OnImmersionHostListener mListener;
    private SimpleShapeTextView mBtnView;
    /**
     * Posted on mBtnView 3 s after the cell appears on screen; removed on each rebind and on
     * detach so a pending transition does not carry over to the next item.
     */
    private final Runnable mBtnColorTask = new Runnable() {
        @Override
        public void run() {
            mBtnView.startColorTransition();
        }
    };

    public AdGdt2ImmersionCell2(OnImmersionHostListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_video_immersion_ad_gdt2_2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayView = (VideoImmersionADOverlay) findViewById(R.id.overlay);
        // Auto-advance countdown and the replay control are turned off on the ad's end overlay.
        overlayView.setCountDownEnable(false);
        overlayView.disableReplay();

        mAdContainer = (NativeAdContainer) findViewById(R.id.ad_container);

        backView = findViewById(R.id.back);
        // The back button starts in the selected state, matching what lightOn sets.
        backView.setSelected(true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });

        userName = (TextView) findViewById(R.id.userName);
        userInfoLayout = findViewById(R.id.userInfo);
        currentAvatarView = (ImageView) findViewById(R.id.userIcon);

        videoPreview = (ImageView) findViewById(R.id.video_preview);
        findViewById(R.id.play_video);

        playerView = (MediaView) findViewById(R.id.videoView);
        defaultDrawable = TileBackground.getBackgroud(getContext(), TileBackground.BgImageType
            .ARTICLE);
        mBotttomActionView = findViewById(R.id.bottom_action_view);

        // Hidden until onUpdate learns the ad pattern type and picks between this view and the SDK
        // MediaView.
        fakePlayerView = (FakeGdtPlayerView2) findViewById(R.id.fakeVideoView);
        fakePlayerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fakePlayerView, View.GONE);
        fakePlayerView.setLoop(false);//不循环播放
        fakePlayerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener());//加入视频进度回调
        controlView = (ImmersinAdControlView) findViewById(R.id.iplayer_control_view);
        fakePlayerView.setControlView(controlView);

        mBtnView = (SimpleShapeTextView) findViewById(R.id.bottom_btn);
        mSourceView = (TextView) findViewById(R.id.source);
        mContentView = (TextView) findViewById(R.id.content);
        mVideoGestureLayout = findViewById(R.id.gesture_layout);
        mOperationBar = findViewById(R.id.operation_bar);
        defaultDrawable = TileBackground.getBackgroud(getContext(), TileBackground.BgImageType
            .ARTICLE);
        oneThird = findViewById(R.id.one_third);
        mPlayActionView = findViewById(R.id.play_action);
    }

    @Override
    public void onUpdate() {
        // Cells are reused, so click listeners and the pending color task from the previous item
        // are cleared before binding.
        getCellView().setOnClickListener(null);
        mBtnView.removeCallbacks(mBtnColorTask);

        mOperationBar.setOnClickListener(null);
        mVideoGestureLayout.setOnClickListener(null);
        mContentView.setOnClickListener(null);
        oneThird.setOnClickListener(null);

        // Only onNext is forwarded to the host; replay and button clicks on the overlay are
        // ignored here.
        overlayView.setOnOverlayButtonClicklistener(new VideoImmersionADOverlay
                .OnOverlayButtonClick() {

            @Override
            public void onReplayClick(View v) {

            }

            @Override
            public void onBtnClick(View v) {

            }

            @Override
            public void onNext() {
                if (mListener != null) {
                    mListener.onNext();
                }
            }
        });
        currentAvatarView.setColorFilter(null);
        mAdVideo = (GdtAdItemData) getItem();

        // With no item the whole cell is hidden and nothing else is bound.
        if (mAdVideo == null) {
            View cellView = getCellView();
            cellView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cellView, View.GONE);
            return;
        }
        View shownCellView = getCellView();
        shownCellView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(shownCellView, View.VISIBLE);

        userName.setText(mAdVideo.getTitle());
        displayImage(currentAvatarView, mAdVideo.getIcon());
        // The source label is shown only when the item has a non-empty origin string.
        int sourceVisibility = TextUtils.isEmpty(mAdVideo.getFrom()) ? View.GONE : View.VISIBLE;
        mSourceView.setVisibility(sourceVisibility);
        VdsAgent.onSetViewVisibility(mSourceView, sourceVisibility);
        mSourceView.setText(mAdVideo.getFrom());

        // The preview is requested at half the screen width in both trailing size arguments, e.g.
        // 540 by 540 on a 1080-pixel-wide screen.
        FrescoImageloader.displayImage(videoPreview, mAdVideo.getImage(), QsbkApp.getInstance()
            .getResources().getDrawable(UIHelper.getDefaultImagePlaceHolder()), false, UIHelper
            .getScreenWidth() / 2, UIHelper.getScreenWidth() / 2);

        mBtnView.setText(mAdVideo.getBtnDesc());
        mBtnView.reset();
        // The overlay's detail button, when its layout provides one, mirrors the call-to-action
        // text.
        if (overlayView.detailBtn != null) {
            overlayView.detailBtn.setText(mAdVideo.getBtnDesc());
        }
        mContentView.setText(mAdVideo.getDesc());
        int contentVisibility = TextUtils.isEmpty(mAdVideo.getDesc()) ? View.GONE : View.VISIBLE;
        mContentView.setVisibility(contentVisibility);
        VdsAgent.onSetViewVisibility(mContentView, contentVisibility);

        lightOn();

        final NativeUnifiedADData data = mAdVideo.get();
        // Views handed to the SDK as ad click targets; title, icon, source and button are included
        // for every item.
        List<View> clickableViews = new ArrayList<>();

        if (overlayView.detailBtn != null) {
            clickableViews.add(overlayView.detailBtn);
        }
        clickableViews.add(userName);
        clickableViews.add(currentAvatarView);
        clickableViews.add(mSourceView);
        clickableViews.add(mBtnView);

        // A stored setting widens the clickable area: 0 adds the one-third strip, operation bar
        // and description; 1 adds those plus the ad container and gesture layout; any other value
        // keeps only the base views.
        switch (SharePreferenceUtils.getSharePreferencesIntValue("video_rsp_type")) {
            case 0:
                clickableViews.add(oneThird);
                clickableViews.add(mOperationBar);
                clickableViews.add(mContentView);
                break;
            case 1:
                clickableViews.add(mAdContainer);
                clickableViews.add(mVideoGestureLayout);
                clickableViews.add(oneThird);
                clickableViews.add(mOperationBar);
                clickableViews.add(mContentView);
                break;

        }

        videoPreview.setVisibility(View.VISIBLE);
        // ad pattern type 2: video ad
        if (data.getAdPatternType() == 2) {
            // Video ads render in the SDK MediaView, so the fake player is hidden and made
            // unplayable; the other branch swaps the two.
            fakePlayerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fakePlayerView, View.GONE);
            fakePlayerView.setPlayable(false);

            playerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(playerView, View.VISIBLE);
        } else {
            fakePlayerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fakePlayerView, View.VISIBLE);
            fakePlayerView.setPlayable(true);

            playerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(playerView, View.GONE);
        }


        // Registers the collected views as click targets inside the ad container.
        data.bindAdToView(getContext(), mAdContainer, null, clickableViews);

        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Exposure and clicks are reported through the item with this cell's position.
                mAdVideo.onShow(null, getPosition());
            }

            @Override
            public void onADClicked() {
                // Stops any auto-advance countdown once the user has clicked the ad.
                cancelAutoNext();
                mAdVideo.onClick(null, getPosition());
            }

            @Override
            public void onADError(AdError error) {
            }

            @Override
            public void onADStatusChanged() {

            }
        });

        if (data.getAdPatternType() == 2) {
            VideoOption option = getVideoOption();
            data.bindMediaView(playerView, option, new NativeADMediaListener() {

                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int i) {
                }

                @Override
                public void onVideoStart() {
                    // The overlay is hidden whenever playback starts or resumes and shown on
                    // completion, acting as an end card.
                    overlayView.hide();
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoResume() {
                    overlayView.hide();
                }

                @Override
                public void onVideoCompleted() {
                    overlayView.show();
                }

                @Override
                public void onVideoError(AdError error) {
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoClicked() {
                }
            });
            // The play action view is shown only for non-video patterns, which play through the
            // fake player.
            mPlayActionView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mPlayActionView, View.GONE);
        } else {
            mPlayActionView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mPlayActionView, View.VISIBLE);
        }
    }

    public VideoOption getVideoOption() {
        com.qq.e.ads.cfg.VideoOption.Builder builder = new com.qq.e.ads.cfg.VideoOption.Builder();

        // Autoplay policy is passed to the builder as the constant 1, with sound left on.
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(false);
        return builder.build();
    }

    @Override
    public void lightOn() {
        if (backView != null) {
            backView.setSelected(true);
        }
        if (mBotttomActionView != null) {
            mBotttomActionView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBotttomActionView, View.VISIBLE);
        }
    }

    @Override
    public void lightOff() {
        if (backView != null) {
            backView.setSelected(false);
        }
    }

    @Override
    public void setSystemInsetTop(int inset) {
        // Top padding pushes the user info row below the system inset, e.g. an inset of 72 gives
        // 72 px top padding; it is skipped when unchanged to avoid a redundant relayout.
        if (insetTop != inset) {
            insetTop = inset;
            userInfoLayout.setPadding(0, insetTop, 0, 0);
        }
    }

    @Override
    public QBPlayerView getPlayWidget() {
        // The host drives playback through this fake player; for pattern 2 it is hidden and
        // unplayable, and the SDK drives MediaView instead.
        return fakePlayerView;
    }

    @Override
    public void onAttachToWindow() {
        super.onAttachToWindow();
        // Restores the button to its initial state whenever the cell is attached again.
        mBtnView.reset();
    }

    @Override
    public void onDetachToWindow() {
        super.onDetachToWindow();
        // Detaching cancels the pending color task, restores the button and hides the end overlay
        // so a reattached cell shows none of this state.
        mBtnView.removeCallbacks(mBtnColorTask);
        mBtnView.reset();
        overlayView.hide();
    }

    @Override
    public void onShowOnScreen(View view) {
        super.onShowOnScreen(view);
        mBtnView.removeCallbacks(mBtnColorTask);
        // Removing before posting keeps a single pending transition, which starts 3 s after each
        // appearance.
        mBtnView.postDelayed(mBtnColorTask, 3000);
    }

    void cancelAutoNext() {
        // Resets the overlay's countdown only when countdown is enabled on it.
        if (overlayView != null && overlayView.isCountDown()) {
            overlayView.reset();
        }
    }
}
