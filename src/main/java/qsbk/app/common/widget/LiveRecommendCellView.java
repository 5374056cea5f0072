/*
 * Shows one live-stream recommendation as a cell: a blurred cover in the icon view, a thumbnail
 * preview with a fitted aspect ratio, and a game badge. The cell also holds a muted, hidden
 * LiveCardPlayerView that does not take touches. setData stores the Live, draws the previews,
 * picks the badge and hands the stream URL to the player. getPlayWidget later shows the player and
 * returns it. The player's listener redraws the previews when the state returns to 0 and covers
 * off-square video with a blurred image.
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
 * 内嵌LiveCardPlayerView
 *
 */

public class LiveRecommendCellView extends FrameLayout {
    private AspectRatioImageView mVideoPreview;
    private SimpleDraweeView mLiveIcon;
    public LiveCardPlayerView mLivePlayView;
    private ImageView mGaming;

    /**
     * Set only by setData. updateVideoPreview returns early while it is null, but getPlayWidget
     * and the video-size listener read it directly, so setData must run before either of them.
     */
    private Live mLive;

    public LiveRecommendCellView(Context context) {
        super(context);
        init();
    }

    public LiveRecommendCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveRecommendCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_cell_view, this);
        mLiveIcon = (SimpleDraweeView) view.findViewById(R.id.preview_image);
        mVideoPreview = (AspectRatioImageView) view.findViewById(R.id.video_preview);
        mLivePlayView = (LiveCardPlayerView) view.findViewById(R.id.live_card_player_view);
        mLivePlayView.setEnabled(false);//控制不得播放器响应触摸，会屏蔽播放器的点击事件
        // The player starts muted and hidden, and only getPlayWidget makes it visible. Its minimum
        // width, a third of the screen width, is the same size used to decode the cover images
        // below.
        mLivePlayView.setSoundsEnable(false);
        mLivePlayView.setVisibility(View.INVISIBLE);//默认隐藏
        mLivePlayView.setMinWidth(UIHelper.getScreenWidth()/3);
        mLivePlayView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
            @Override
            public void onVideoSizeChanged(IQBPlayer mp, int width, int height) {
                super.onVideoSizeChanged(mp, width, height);
                // For example, 1280x720 gives about 1.78, which is above 1.2, so the preview is
                // swapped for the blurred cover. A height of 0 gives Infinity, which also takes
                // the blur path, while 0x0 gives NaN, which fails both tests and leaves the
                // preview alone.
                float aspectRatio = width * 1.0f / height;
                //宽高比超出阈值时，用模糊图填充预览
                if (aspectRatio > 1.2f || aspectRatio < 0.8f) {
                    Drawable bgDrawable = TileBackground.getBackgroud(mVideoPreview.getContext(), TileBackground.BgImageType.ARTICLE);
                    ScalingBlurPostprocessor bitmapProcessor = new ScalingBlurPostprocessor(3, 32, 6);
                    FrescoImageloader.displayImage(mVideoPreview, mLive.image, bgDrawable, null, false, 9, bitmapProcessor, false, UIHelper.getScreenWidth()/3, UIHelper.getScreenWidth()/3);
                }
            }

            @Override
            public void onPlayStateChanged(IQBPlayer mp, int oldState, int newState) {
                super.onPlayStateChanged(mp, oldState, newState);
                // A new state of 0 redraws the static previews, so the cell shows the same images
                // setData first drew.
                if (newState == 0) {
                    updateVideoPreview();
                }
            }
        });

        mGaming = (ImageView) view.findViewById(R.id.iv_gaming);
    }

    public void setData(Live live) {
        this.mLive = live;
        updateVideoPreview();

        mGaming.setVisibility(VISIBLE);
        // The switch subtracts 1 from gameId, so gameId 1 to 5 map to cases 0 to 4, and each picks
        // a day or night badge by theme. Any other value, including 0, clears the image and hides
        // the badge after the earlier VISIBLE.
        switch (live.gameId - 1) {
            case 0:
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_hlnb_night : R.drawable.ic_hlnb);
                break;
            case 1:
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_ypdx_night : R.drawable.ic_game_ypdx);
                break;
            case 2:
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_mgdz_night : R.drawable.ic_game_mgdz);
                break;
            case 3:
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_ffl_night : R.drawable.ic_game_ffl);
                break;
            case 4:
                mGaming.setImageResource(UIHelper.isNightTheme() ? R.drawable.ic_game_cjzp_night : R.drawable.ic_game_cjzp);
                break;
            default:
                mGaming.setImageResource(0);
                mGaming.setVisibility(GONE);
                break;
        }
        // The player only gets the URL here and stays hidden until getPlayWidget is called.
        mLivePlayView.setVideo(mLive.hdlUrl);
    }

    /**
     * The icon always gets the cover image, blurred, or the tiled background when the image URL is
     * empty. The preview prefers the thumbnail with its own ratio and falls back to the cover
     * image without blur.
     */
    private void updateVideoPreview() {
        if (null == mLive) return;
        Drawable bgDrawable = TileBackground.getBackgroud(mLiveIcon.getContext(), TileBackground.BgImageType.ARTICLE);
        if (TextUtils.isEmpty(mLive.image)) {
            mLiveIcon.setImageDrawable(bgDrawable);
        } else {
            ScalingBlurPostprocessor bitmapProcessor = new ScalingBlurPostprocessor(3, 32, 6);
            FrescoImageloader.displayImage(mLiveIcon, mLive.image, bgDrawable, null, false, 9, bitmapProcessor, false, UIHelper.getScreenWidth()/3, UIHelper.getScreenWidth()/3);
        }
        if (mLive.thumbnailInfo != null && !TextUtils.isEmpty(mLive.thumbnailInfo.thumbnail_url)) {
            // 400x360 gives about 1.11, which falls inside 0.8 to 1.2 and is snapped to 1.0.
            // 720x1280 gives 0.5625 and is kept.
            float ratio = mLive.thumbnailInfo.width * 1.0f / mLive.thumbnailInfo.height;
            if (ratio < 1.2f && ratio > 0.8f) {//接近正方形时按1:1显示
                ratio = 1.0f;
            }
            mVideoPreview.setAspectRatio(ratio);
            FrescoImageloader.displayImage(mVideoPreview, mLive.thumbnailInfo.thumbnail_url, bgDrawable, null, false, 9);
        } else {
            // With no thumbnail, the preview's aspect ratio keeps whatever value it was last
            // given.
            FrescoImageloader.displayImage(mVideoPreview, mLive.image, bgDrawable, null, false, 9);
        }
    }

    public PlayWidget getPlayWidget() {
        if (null != mLivePlayView) {
            // The URL is set again before the player is shown, so it matches the current mLive
            // even if setVideo was not repeated since setData.
            mLivePlayView.setVideo(mLive.hdlUrl);
            mLivePlayView.setVisibility(VISIBLE);
        }
        return mLivePlayView;
    }

    /**
     * This and setAspectRatio forward to the embedded player only and do not change the preview
     * images.
     */
    public void setVideoSizeMode(int mode) {
        mLivePlayView.setVideoSizeMode(mode);
    }

    public void setAspectRatio(float ratio) {
        mLivePlayView.setAspectRatio(ratio);
    }
}
