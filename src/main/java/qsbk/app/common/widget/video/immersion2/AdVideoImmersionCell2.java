/*
 * Binds a video ad item into an immersive cell that plays the ad video over a preview image, shows
 * its title, icon, source, description and button, and reports impressions, clicks and playback
 * progress back to the item. onCreate inflates the layout, finds the views, attaches the progress
 * listener and wires the button to adClickListener. onUpdate stores the item in mAdVideo, which
 * the listeners and onShowOnScreen read later, and decides from a stored preference which other
 * views also open the ad. lightOn and lightOff switch the back button's selected state and the
 * bottom action bar between visible and invisible.
 */
package qsbk.app.common.widget.video.immersion2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.ad.feedsad.BaseVideoAdItemData;
import qsbk.app.business.media.video.ImmersinAdControlView;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.common.widget.text.SimpleShapeTextView;
import qsbk.app.common.widget.video.VideoImmersionADOverlay;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.TileBackground;

public class AdVideoImmersionCell2 extends VideoImmersionBaseCell {

    public TextView userName;

    public View backView;

    public View userInfoLayout;

    public ImageView currentAvatarView;

    public QBPlayerView playerView;

    private ImmersinAdControlView controlView;

    OnImmersionHostListener mListener;

    /**
     * Opaque solid-color placeholder shown in the preview while the compressed cover image loads.
     */
    Drawable loadingDrawalbe = new ColorDrawable(0xFF141418);

    boolean isLight = true;

    private View mBotttomActionView;
    private SimpleShapeTextView mBtnView;
    private TextView mContentView;
    private TextView mSourceView;
    private ImageView videoPreview;
    private VideoImmersionADOverlay mOverlayView;
    /**
     * Set in onUpdate; the click listener, progress listener and onShowOnScreen null-check it
     * because they can fire before the first bind.
     */
    private BaseVideoAdItemData mAdVideo;

    private View mOneThirdView;

    public AdVideoImmersionCell2(OnImmersionHostListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Shared by the bottom button, the overlay button and, depending on the preference, the
     * content, one-third area and whole cell; the countdown is stopped even when no item is bound.
     */
    View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            VdsAgent.onClick(this, v);
            cancelAutoNext();
            if (mAdVideo != null) {
                mAdVideo.onClick(v, getPosition());
                cancelAutoNext();
            }
        }
    };
    private int insetTop;


    @Override
    public void onCreate() {
        super.onCreate();
        // The cell inflates the same layout id that getLayoutId returns, before any of the lookups
        // below.
        setCellView(R.layout.cell_video_immersion_ad_video_2);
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
        userInfoLayout = findViewById(R.id.userInfo);
        currentAvatarView = findViewById(R.id.userIcon);
        videoPreview = findViewById(R.id.video_preview);
        findViewById(R.id.iplayer_play_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (playerView.isPlaying()) {
                    playerView.pause();
                } else {
                    playerView.clearCompletedAndPlay();
                }
            }
        });
        playerView = findViewById(R.id.videoView);
        playerView.setLoop(false);
        playerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
            @Override
            public void onPositionUpdate(long position, long duration) {
                super.onPositionUpdate(position, duration);
                // The guard skips updates while the duration is still unknown and avoids dividing
                // by zero; multiplying first keeps precision, e.g. 15000 of 60000 ms gives 100 *
                // 15000 / 60000 = 25, while dividing first would give 0.
                if (mAdVideo != null && duration > 0) {
                    mAdVideo.onVideoProgress((int) (100 * position / duration));
                }
            }
        });
        mOverlayView = findViewById(R.id.overlay);
        controlView = findViewById(R.id.iplayer_control_view);
        playerView.setControlView(controlView);
        playerView.setPreviewView(videoPreview);
        defaultDrawable = TileBackground.getBackgroud(getContext(), TileBackground.BgImageType.ARTICLE);

        mBotttomActionView = findViewById(R.id.bottom_action_view);
        mBtnView = findViewById(R.id.bottom_btn);
        mSourceView = findViewById(R.id.source);
        mContentView = findViewById(R.id.content);
        mOneThirdView = findViewById(R.id.one_third);
        mBtnView.setOnClickListener(adClickListener);
    }

    @Override
    public void onUpdate() {
        // Handlers from an earlier bind are cleared here; the preference switch below adds back
        // only the ones wanted for this item.
        getCellView().setOnClickListener(null);
        mOneThirdView.setOnClickListener(null);
        mContentView.setOnClickListener(null);
        currentAvatarView.setColorFilter(null);
        // onUpdate needs a non-null item: its title is read on the next line with no check.
        mAdVideo = (BaseVideoAdItemData) getItem();
        userName.setText(mAdVideo.getTitle());
        displayImage(currentAvatarView, mAdVideo.getIcon());
        // The source line is hidden when it is empty or null; its text is still set so the view
        // matches the item.
        int sourceVisibility = TextUtils.isEmpty(mAdVideo.getFrom()) ? View.GONE : View.VISIBLE;
        mSourceView.setVisibility(sourceVisibility);
        VdsAgent.onSetViewVisibility(mSourceView, sourceVisibility);
        mSourceView.setText(mAdVideo.getFrom());
        mBtnView.setText(mAdVideo.getBtnDesc());
        mContentView.setText(mAdVideo.getDesc());
        int contentVisibility = TextUtils.isEmpty(mAdVideo.getDesc()) ? View.GONE : View.VISIBLE;
        mContentView.setVisibility(contentVisibility);
        VdsAgent.onSetViewVisibility(mContentView, contentVisibility);

        playerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(playerView, View.VISIBLE);
        playerView.setVideo(mAdVideo.getVideo());
        // A ratio above 1, e.g. 16/9 ≈ 1.78, picks size mode 3; square or tall videos such as 1.0
        // or 9/16 pick mode 2.
        playerView.setVideoSizeMode(mAdVideo.getVideoAspectRatio() > 1 ? 3 : 2);
        playerView.setAspectRatio(mAdVideo.getVideoAspectRatio());
        if (videoPreview != null) {
            videoPreview.setVisibility(View.VISIBLE);
            displayCompressImage(videoPreview, mAdVideo.getImage(), loadingDrawalbe);
        }

        // Values other than 0 and 1 leave the content, one-third area and cell without a handler,
        // so only the bottom button and overlay button open the ad.
        int videoRspType = SharePreferenceUtils.getSharePreferencesIntValue("video_rsp_type");
        switch (videoRspType) {
            case 0:// 1/3区域和内容触发
                mOneThirdView.setOnClickListener(adClickListener);
                mContentView.setOnClickListener(adClickListener);
                break;
            case 1://整个cell触发
                mOneThirdView.setOnClickListener(adClickListener);
                getCellView().setOnClickListener(adClickListener);
                mContentView.setOnClickListener(adClickListener);
                break;
        }

        mBtnView.setText(mAdVideo.getBtnDesc());
        // Resetting the button means the color transition from an earlier show does not carry over
        // to this item.
        mBtnView.reset();
        if (mOverlayView != null) {
            // Video ads turn the overlay countdown off, unlike the image cell.
            mOverlayView.setCountDownEnable(false);
            mOverlayView.setOnOverlayButtonClicklistener(new VideoImmersionADOverlay.OnOverlayButtonClick() {

                @Override
                public void onBtnClick(View view) {
                    // The overlay button takes the same path as the other ad views, so it reports
                    // the click and cancels auto-next.
                    adClickListener.onClick(view);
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
            if (mOverlayView.detailBtn != null)
                mOverlayView.detailBtn.setText(mAdVideo.getBtnDesc());
        }
        // Ending the bind with lightOn shows the action bar again on a recycled cell that was
        // dimmed before.
        lightOn();
    }

    @Override
    public void lightOn() {
        isLight = true;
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
        isLight = false;
        if (backView != null) {
            backView.setSelected(false);
        }
        if (mBotttomActionView != null) {
            // INVISIBLE keeps the bar's layout space, so the rest of the cell does not shift when
            // it is dimmed.
            mBotttomActionView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mBotttomActionView, View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_video_immersion_ad_video_2;
    }


    @Override
    public void setSystemInsetTop(int top) {
        // Only the user info row gets the inset here; the back view's padding is left as it is.
        if (insetTop != top) {
            insetTop = top;
            userInfoLayout.setPadding(0, top, 0, 0);
        }
    }

    @Override
    public QBPlayerView getPlayWidget() {
        return playerView;
    }

    @Override
    public void onAttachToWindow() {
        super.onAttachToWindow();
    }

    @Override
    public void onShowOnScreen(View view) {
        super.onShowOnScreen(view);
        if (mAdVideo != null) {
            mAdVideo.onShow(getCellView(), getPosition());
        }
        // 3000 ms after each show the button starts its color transition; a new runnable is posted
        // on the given view each time, and mBtnView is checked again when it runs.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mBtnView != null) {
                    mBtnView.startColorTransition();
                }
            }
        }, 3000);
    }

    void cancelAutoNext() {//取消自动播放下一条
        if (mOverlayView != null && mOverlayView.isCountDown()) {
            mOverlayView.reset();
        }
    }
}
