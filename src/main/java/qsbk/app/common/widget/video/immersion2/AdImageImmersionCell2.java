/*
 * Binds a feed ad item into an immersive full-screen cell that shows a still preview image, the
 * ad's title, icon, description, source and a call-to-action button. onCreate finds the views once
 * and wires the back and play/pause controls. onUpdate rebinds them per item, hiding the cell when
 * there is no item, and routes taps on the name, avatar, button, content, source and one-third
 * area to onClick, which reports the ad click and stops the overlay's auto-next countdown.
 * onShowOnScreen reports the impression and schedules the button's color transition, which
 * onDetachToWindow cancels. setSystemInsetTop and onUpdate use views without null checks, so
 * onCreate has to run first.
 */
package qsbk.app.common.widget.video.immersion2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.ad.feedsad.AdItemData;
import qsbk.app.business.media.video.FakePlayerView2;
import qsbk.app.business.media.video.ImmersinAdControlView;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.common.widget.AspectRatioImageView;
import qsbk.app.common.widget.ObservableTextView;
import qsbk.app.common.widget.text.SimpleShapeTextView;
import qsbk.app.common.widget.video.VideoImmersionADOverlay;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.TileBackground;

public class AdImageImmersionCell2 extends VideoImmersionBaseCell implements View.OnClickListener {

    /**
     * Upper bound given to the video progress bar in onCreate; with this maximum a progress value
     * of 500 shows the bar half full.
     */
    public static final int MAX_PROGRESS = 1000;
    public TextView userName;
    public View backView;
    public View userInfoLayout;
    public ObservableTextView content;
    public ImageView currentAvatarView;
    public FakePlayerView2 playerView;
    private AspectRatioImageView videoPreview;
    OnImmersionHostListener mListener;
    boolean isLight = true;
    private ProgressBar mVideoProgressView;
    public TextView sourceView;
    private ImmersinAdControlView videControlView;
    private View oneThird;
    private SimpleShapeTextView button;
    /**
     * Last top inset applied; it starts at 0, so a first call to setSystemInsetTop with 0 changes
     * no padding.
     */
    private int insetTop;
    /**
     * Kept in a field so the same instance can be removed from the button's message queue on the
     * next show and on detach; a fresh runnable per post could not be cancelled that way.
     */
    private final Runnable colorTransitionTask = new Runnable() {
        @Override
        public void run() {
            button.startColorTransition();
        }
    };

    public AdImageImmersionCell2(OnImmersionHostListener mListener) {
        this.mListener = mListener;
    }

    public VideoImmersionADOverlay mOverlayView;

    @Override
    public void setSystemInsetTop(int top) {
        // The padding calls are skipped when the inset is unchanged. setPadding also sets left,
        // right and bottom to 0, so both header views keep only the top inset that places them
        // below the status bar.
        if (insetTop != top) {
            insetTop = top;
            userInfoLayout.setPadding(0, top, 0, 0);
            backView.setPadding(0, top, 0, 0);
        }
    }

    @Override
    public QBPlayerView getPlayWidget() {
        return playerView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        oneThird = findViewById(R.id.one_third);
        mOverlayView = findViewById(R.id.overlay);
        backView = findViewById(R.id.back);
        backView.setSelected(true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });
        userName = findViewById(R.id.userName);
        content = findViewById(R.id.content);
        content.setTextColor(Color.WHITE);
        userInfoLayout = findViewById(R.id.userInfo);
        currentAvatarView = findViewById(R.id.userIcon);
        videoPreview = findViewById(R.id.video_preview);
        // A view that is not clickable does not consume taps, so touches on the preview are left
        // to the views around it.
        videoPreview.setClickable(false);
        findViewById(R.id.iplayer_play_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Toggles playback: a playing video pauses, otherwise clearCompletedAndPlay starts
                // it, the same call the overlay's replay button makes.
                if (playerView.isPlaying()) {
                    playerView.pause();
                } else {
                    playerView.clearCompletedAndPlay();
                }
            }
        });
        playerView = findViewById(R.id.videoView);
        // With looping off, playback can reach its end, and both the play button and the overlay's
        // replay path restart it through clearCompletedAndPlay.
        playerView.setLoop(false);
        videControlView = findViewById(R.id.iplayer_control_view);
        playerView.setControlView(videControlView);
        defaultDrawable = TileBackground.getBackgroud(getContext(), TileBackground.BgImageType.ARTICLE);
        mVideoProgressView = findViewById(R.id.video_progress);
        mVideoProgressView.setMax(MAX_PROGRESS);
        sourceView = findViewById(R.id.source);
        button = findViewById(R.id.bottom_btn);
    }

    @Override
    public void onUpdate() {
        // A recycled cell may still carry handlers from an earlier item, so the player and cell
        // handlers are cleared before any are set again.
        playerView.setClickable(false);
        getCellView().setOnClickListener(null);
        final AdItemData adItem = (AdItemData) getItem();
        // With no item the cell is hidden and nothing else is rebound; each VdsAgent call mirrors
        // a visibility change to the analytics SDK.
        if (adItem == null) {
            View view = getCellView();
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        } else {
            View cellView = getCellView();
            cellView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cellView, View.VISIBLE);
            userName.setOnClickListener(this);
            currentAvatarView.setOnClickListener(this);
            content.setText(adItem.getDesc());
            userName.setText(adItem.getTitle());
            displayImage(currentAvatarView, adItem.getIcon());
            // The float literal makes this about 1.78; with 16 / 9 in int arithmetic the ratio
            // would be 1.
            videoPreview.setAspectRatio(16 / 9f);
            displayImage(videoPreview, adItem.getImage(), defaultDrawable);
            sourceView.setText(adItem.getFrom());
            if (mOverlayView != null) {
                mOverlayView.setOnOverlayButtonClicklistener(new VideoImmersionADOverlay.OnOverlayButtonClick() {

                    @Override
                    public void onBtnClick(View view) {
                        if (adItem != null) {
                            adItem.onClick(view, getPosition());
                        }
                    }

                    @Override
                    public void onReplayClick(View view) {
                        playerView.clearCompletedAndPlay();
                    }

                    @Override
                    public void onNext() {
                        if (mListener != null) {
                            mListener.onNext();
                        }
                    }
                });
                // This cell turns the overlay countdown on, while the video cell turns it off;
                // cancelAutoNext stops it once the user taps the ad.
                mOverlayView.setCountDownEnable(true);
            }


            // An empty or null button description falls back to a fixed label, and the same text
            // goes to the overlay's detail button.
            String buttonTxt = TextUtils.isEmpty(adItem.getBtnDesc()) ? "点击查看" : adItem.getBtnDesc();
            button.setText(buttonTxt);
            button.setOnClickListener(this);
            content.setOnClickListener(this);
            sourceView.setOnClickListener(this);
            // The one-third area is cleared first; the switch below gives it the click handler
            // again only for the preference values 0 and 1.
            oneThird.setOnClickListener(null);
            if (mOverlayView.detailBtn != null)
                mOverlayView.detailBtn.setText(buttonTxt);
            int videoRspType = SharePreferenceUtils.getSharePreferencesIntValue("video_rsp_type");
            switch (videoRspType) {
                case 0:
                    oneThird.setOnClickListener(this);
                    break;
                case 1:
                    oneThird.setOnClickListener(this);
                    break;
            }
        }
    }

    @Override
    public void onShowOnScreen(View view) {
        super.onShowOnScreen(view);
        AdItemData adItem = (AdItemData) getItem();
        if (adItem != null) {
            // The impression is reported on every show of the cell, not once per item.
            adItem.onShow(getCellView(), getPosition());
        }
        // 3000 ms after the cell comes on screen, the button starts its color transition. A show
        // first drops the callback that an earlier show left pending.
        button.removeCallbacks(colorTransitionTask);
        button.postDelayed(colorTransitionTask, 3000);
    }

    @Override
    public void onDetachToWindow() {
        super.onDetachToWindow();
        if (button != null) {
            // Removing the pending task keeps a transition from starting after the cell has left
            // the window; reset readies the button for the next show.
            button.removeCallbacks(colorTransitionTask);
            button.reset();
        }
    }

    @Override
    public void lightOn() {
        // lightOn makes the avatar and source visible, but lightOff only clears the flag, so they
        // stay visible after it.
        isLight = true;
        if (currentAvatarView != null) {
            currentAvatarView.setVisibility(View.VISIBLE);
        }
        if (sourceView != null) {
            sourceView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(sourceView, View.VISIBLE);
        }
    }

    @Override
    public void lightOff() {
        isLight = false;
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        // One handler serves every ad view; it reports the click with the whole cell view and its
        // position rather than the tapped view, then stops the countdown.
        AdItemData adItem = (AdItemData) getItem();
        if (adItem != null) {
            adItem.onClick(getCellView(), getPosition());
            cancelAutoNext();
        }
    }

    void cancelAutoNext() {//取消自动播放下一条
        // The overlay is reset only while its countdown is running.
        if (mOverlayView != null && mOverlayView.isCountDown()) {
            mOverlayView.reset();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_video_immersion_ad_2;
    }
}
