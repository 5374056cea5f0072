/*
 * Shows one live-stream recommendation: a preview image, an optional game badge and a muted,
 * disabled player. The player stays invisible until a caller asks for it. setData stores the Live
 * and fills the preview and badge, and getPlayWidget then reveals the player and hands it out. The
 * player's listener writes back into the same preview view: it shows a blurred copy for strongly
 * non-square video and restores the normal preview when the player state reports 0. The stored
 * Live is shared by all of these, so setData must run before getPlayWidget or any callback.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.image.ScalingBlurPostprocessor;
import qsbk.app.live.widget.LiveCardPlayerView;
import qsbk.app.model.live.Live;
import qsbk.app.utils.TileBackground;
import qsbk.app.utils.UIHelper;

/**
 * 推荐Cell视图
 * 根据传入的Live数据显示直播信息，直播流
 */
public class CircleLiveRecommendCellView extends FrameLayout {
    /**
     * Public so holders can reach the player directly; init keeps it hidden and silent until
     * getPlayWidget.
     */
    public LiveCardPlayerView mLivePlayView;
    private ImageView mGaming;
    private SimpleDraweeView mLiveIcon;
    private Live mLive;

    public CircleLiveRecommendCellView(Context context) {
        super(context);
        init();
    }

    public CircleLiveRecommendCellView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public CircleLiveRecommendCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_cell_view, this);
        mLiveIcon = (SimpleDraweeView) root.findViewById(R.id.preview_image);
        mLivePlayView = (LiveCardPlayerView) root.findViewById(R.id.live_card_player_view);
        // The card player is display-only: no touch handling and no sound, hidden, and at least a
        // third of the screen wide.
        mLivePlayView.setEnabled(false);
        mLivePlayView.setSoundsEnable(false);
        mLivePlayView.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(mLivePlayView, INVISIBLE);
        mLivePlayView.setMinWidth(UIHelper.getScreenWidth() / 3);
        mLivePlayView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
            @Override
            public void onVideoSizeChanged(IQBPlayer player, int width, int height) {
                super.onVideoSizeChanged(player, width, height);
                // E.g. 1280x720 gives 1.78 and takes the blurred branch, while 720x720 gives 1.0
                // and leaves the preview alone. A height of 0 gives Infinity, which is blurred, or
                // NaN for 0x0, which fails both tests.
                float aspectRatio = width * 1f / height;
                // Non-square video: show a blurred preview behind the player
                if (aspectRatio > 1.2f || aspectRatio < 0.8f) {
                    Drawable backgroud = TileBackground.getBackgroud(mLiveIcon.getContext(), TileBackground.BgImageType.ARTICLE);
                    ScalingBlurPostprocessor mPreprocessors = new ScalingBlurPostprocessor(3, 32, 6);
                    // Reloads mLive.image through a scaling blur postprocessor at a square a third
                    // of the screen wide, with the tile background as placeholder.
                    FrescoImageloader.displayImage(mLiveIcon, mLive.image, backgroud, null, false, 9, mPreprocessors, false, UIHelper.getScreenWidth() / 3, UIHelper.getScreenWidth() / 3);
                }
            }

            @Override
            public void onPlayStateChanged(IQBPlayer player, int playbackState, int playerState) {
                super.onPlayStateChanged(player, playbackState, playerState);
                // Only player state 0 restores the unblurred preview; other states keep whatever
                // image is showing.
                if (playerState == 0) {
                    updateVideoPreview();
                }
            }


        });

        mGaming = (ImageView) root.findViewById(R.id.iv_gaming);
    }

    public void setData(Live live) {
        mLive = live;
        updateVideoPreview();
        mGaming.setVisibility(VISIBLE);
        // Game ids 1 to 5 each pick a badge with a night-theme variant; any other id clears the
        // image and removes the badge from layout.
        switch (mLive.gameId) {
            case 1://hlnb
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_hlnb_night : R.drawable.ic_hlnb);
                break;
            case 2://ypdx
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_ypdx_night : R.drawable.ic_game_ypdx);
                break;
            case 3://mgdz
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_mgdz_night : R.drawable.ic_game_mgdz);
                break;
            case 4://ffl
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_ffl_night : R.drawable.ic_game_ffl);
                break;
            case 5://cjzp
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_cjzp_night : R.drawable.ic_game_cjzp);
                break;
            default:
                mGaming.setImageResource(0);
                mGaming.setVisibility(GONE);
        }
        // Only hands the stream URL to the player, which stays invisible until getPlayWidget.
        mLivePlayView.setVideo(mLive.hdlUrl);
    }

    private void updateVideoPreview() {
        // No-op before setData, because there is no Live to read the image from.
        if (mLive == null) return;
        Drawable placeholder;
        // An empty URL shows the tile background directly; otherwise Fresco loads the image with
        // the same tile drawable passed for both fallback arguments.
        if (TextUtils.isEmpty(mLive.image)) {
            placeholder = TileBackground.getBackgroud(mLiveIcon.getContext(), TileBackground.BgImageType.ARTICLE);
            mLiveIcon.setImageDrawable(placeholder);
        } else {
            placeholder = TileBackground.getBackgroud(mLiveIcon.getContext(), TileBackground.BgImageType.ARTICLE);
            FrescoImageloader.displayImage(mLiveIcon, mLive.image, placeholder, placeholder);
        }
    }

    public PlayWidget getPlayWidget() {
        // Re-sends the current stream URL and makes the player visible before returning it, so
        // mLive must already be set.
        if (mLivePlayView != null) {
            mLivePlayView.setVideo(mLive.hdlUrl);
            mLivePlayView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mLivePlayView, VISIBLE);
        }
        return mLivePlayView;
    }

    public void setVideoSizeMode(int sizeMode) {
        mLivePlayView.setVideoSizeMode(sizeMode);
    }

    public void setAspectRatio(float aspectRatio) {
        mLivePlayView.setAspectRatio(aspectRatio);
    }
}
