/*
 * Plays the GIF-type entries (GIF_ORIGIN or IMAGE_GIF_VIDEO) of a media list one after another
 * through a player taken from QBPlayerManager, moving a TextureView over the rect that the
 * ViewLocationProvider returns for each entry. setData, qiushi or circle load the list and restore
 * the last index from a static cache keyed by the list id. play() gets a player, sets mIsPlaying
 * and calls playInternal, which positions the surface and starts playback. Player state events
 * then advance to the next GIF entry or preload it. stop() saves the index and hides the surface,
 * and playInternal does nothing unless mIsPlaying was set first.
 */
package qsbk.app.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.common.QBBasePlayer;
import qsbk.app.business.media.common.QBPlayerManager;
import qsbk.app.business.media.common.exception.IQBPlayException;
import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.business.media.video.PlayWidgetManager;
import qsbk.app.business.media.video.cache.VideoCacheHelper;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.common.MediaFormat;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.utils.UIHelper;

public class GifVideoPlayerView2 extends FrameLayout implements PlayWidget {

    /**
     * These are the bounds given by the location provider. onMeasure and onLayout size and place
     * the texture view to them, so before any entry is located the surface is 0 by 0.
     */
    private Rect mSurfaceRect = new Rect();
    private TextureView mTextureView;
    private QBBasePlayer mPlayer;

    /**传入列表唯一的id*/
    private String mId = "";

    /** 当前播放序号 */
    private int mCurrentPlayIndex = 0;
    /** 当前GIF视频数 */
    private int mGifSize;

    /** 是否循环播放 */
    private boolean mIsCirculation = true;

    /** 是否启用预加载功能 */
    private boolean mIsPreloadEnable = true;

    /** 是否播放中 */
    private boolean mIsPlaying;

    /** 是否内部主动停止 */
    private boolean internalStop;

    /**
     * Holds the whole list, non-GIF entries included, so mCurrentPlayIndex counts every entry, not
     * only GIF ones.
     */
    private List<ImageInfo> mVideoList = new ArrayList<>();

    /** 声音是否可用 */
    private boolean mSoundsEnable = false;

    private ViewLocationProvider mLocationProvider;

    /**
     * Static, so it is shared by all instances and keyed by id.hashCode(). Two ids with equal
     * hashes share one slot. It is written by stop() and setIndex() and read by circle() and
     * qiushi().
     */
    static SparseArray<Integer> indexCache = new SparseArray<>();

    private String mVideoUrl;

    /**
     * True only when exactly one GIF entry exists. setPlayer applies it to any player attached
     * later.
     */
    private boolean mNeedLoop;

    private Matrix mMatrix = new Matrix();

    public GifVideoPlayerView2(Context context) {
        this(context, null);
    }

    public GifVideoPlayerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifVideoPlayerView2(Context context, AttributeSet attrs, int defStyleAtr) {
        super(context, attrs, defStyleAtr);
        init();
    }

    protected void init(){
        mTextureView = new TextureView(getContext());
        // The texture view is added at index 0, so any other children of this layout are drawn
        // above it.
        UIHelper.setCornerAfterLollipop(mTextureView, UIHelper.dip2px(5.0f));

        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        addView(mTextureView, 0, p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The super call measures the child at MATCH_PARENT. This re-measure then forces it to
        // exactly the surface rect's size.
        mTextureView.measure(MeasureSpec.makeMeasureSpec(mSurfaceRect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSurfaceRect.height(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Places the texture view at the provider's rect instead of where FrameLayout put it.
        mTextureView.layout(mSurfaceRect.left, mSurfaceRect.top, mSurfaceRect.right, mSurfaceRect.bottom);
    }

    private void prepareNextOne() {
        if (!mIsPreloadEnable) {
            return;
        }
        if (mGifSize <= 1) {
            return;
        }
        // Wraps around the list and skips non-GIF entries, so the next GIF entry is preloaded.
        int next = mCurrentPlayIndex;
        ImageInfo nextImageInfo;
        // Because mGifSize is above 1, the loop always reaches a GIF entry. For example, the list
        // [GIF, image, GIF] at index 0 skips index 1 and caches index 2.
        do {
            next = (next + 1) % mVideoList.size();
            nextImageInfo = mVideoList.get(next);
        } while (nextImageInfo.mediaFormat != MediaFormat.GIF_ORIGIN && nextImageInfo.mediaFormat != MediaFormat.IMAGE_GIF_VIDEO);
        VideoCacheHelper.cache(nextImageInfo.getVideoUrl());
    }

    public void circle(CircleArticle circleArticle) {
        // The prefix keeps circle and article ids apart in the shared index cache. Unlike qiushi,
        // there is no early return, so every call stops playback and reloads.
        String id = "circle" + circleArticle.id;

        setData(id, indexCache.get(id.hashCode(), 0), circleArticle.picUrls);
    }

    public void qiushi(Article article) {
        String id = "article" + article.id;
        // Rebinding the same article with the same entry count keeps the current playback instead
        // of stopping it.
        if (TextUtils.equals(mId, id) && mVideoList.size() == article.imageInfos.size()) {
            return;
        }
        setData(id, indexCache.get(id.hashCode(), 0), article.imageInfos);
    }

    public void setData(String id, int playIndex, List<? extends ImageInfo> gifVideoList) {
        // reset() runs before the id and index are assigned, so stop() stores the previous index
        // under the previous id.
        reset();
        mId = id;
        mCurrentPlayIndex = playIndex;

        mVideoList.clear();
        mGifSize = 0;
        if (gifVideoList != null && gifVideoList.size() > 0) {
            mVideoList.addAll(gifVideoList);
        }

        if (mVideoList.size() > 0) {
            for (ImageInfo info : mVideoList) {
                if (info.mediaFormat != MediaFormat.GIF_ORIGIN && info.mediaFormat != MediaFormat.IMAGE_GIF_VIDEO) {
                    continue;
                }
                // Only GIF entries are counted. play() needs at least one, and more than one
                // enables advancing and preloading.
                mGifSize++;
            }
        }

        mNeedLoop = mGifSize == 1;

        //处理单个视频循环播放
        if (mPlayer != null) {
            // A single GIF loops inside the player. With several GIFs the player does not loop,
            // and the state-5 event moves to the next entry instead.
            if (mGifSize == 1) {
                mPlayer.setLoop(true);
            } else {
                mPlayer.setLoop(false);
            }
        }
    }

    private void setLocation(Rect rect) {
        mSurfaceRect = rect;
        // The surface stays transparent until onFirstFrameRendered sets alpha to 1, so nothing
        // shows before the new source's first frame. Setting the edges directly moves it at once,
        // without waiting for a layout pass.
        mTextureView.setAlpha(0f);
        mTextureView.setTop(mSurfaceRect.top);
        mTextureView.setLeft(mSurfaceRect.left);
        mTextureView.setRight(mSurfaceRect.right);
        mTextureView.setBottom(mSurfaceRect.bottom);
    }

    public void setData(String videoUrl) {
        // An empty URL stops playback. Otherwise only the source is set, and starting is left to
        // the caller.
        if (TextUtils.isEmpty(videoUrl)) {
            reset();
        } else if (mPlayer != null) {
            mPlayer.setDataSource(videoUrl);
        }
    }

    @Override
    public void setPlayer(QBBasePlayer player) {
        // The event listener moves from the old player to the new one, and the new player is bound
        // to this surface, mute state and loop flag.
        final QBBasePlayer oldPlayer = mPlayer;
        if (oldPlayer != null) {
            oldPlayer.removeOnEventListener(mComponentListener);
        }
        mPlayer = player;
        if (mPlayer != null) {
            mPlayer.addOnEventListener(mComponentListener);
            mPlayer.setVideoTextureView(mTextureView);
            mPlayer.mute(isMute());
            mPlayer.setLoop(mNeedLoop);
        }
    }


    /**
     * 播放方法
     */
    public void playInternal() {
        playInternal(mCurrentPlayIndex);
    }

    /**
     * 播放方法
     */
    private void playInternal(int index) {
        // The guards run in order. Without a provider or player it stops. Without mIsPlaying it
        // returns, so a stop() ends any chain of calls. An empty list does nothing.
        ViewLocationProvider locationProvider = mLocationProvider;
        if (locationProvider == null || mPlayer == null) {
            stop();
            return;
        }

        if (!mIsPlaying) {
            return;
        }

        if (mVideoList.size() <= 0) {
            return;
        }

        // Past the end, the index wraps to 0. Playback restarts only when looping is on and there
        // is more than one GIF entry, otherwise it stops.
        if (mVideoList.size() <= index) {
            mCurrentPlayIndex = 0;
            // 如果不是循环播放
            if (!mIsCirculation || mGifSize <= 1) {
                stop();
            } else {
                playInternal();
            }
            return;
        }

        ImageInfo gifVideoModel = mVideoList.get(index);
        if (gifVideoModel.mediaFormat != MediaFormat.GIF_ORIGIN&&gifVideoModel.mediaFormat != MediaFormat.IMAGE_GIF_VIDEO) {
            // Non-GIF entries are skipped by stepping the index. For example, [image, GIF] at
            // index 0 moves on to index 1 and plays the GIF.
            mCurrentPlayIndex = mCurrentPlayIndex + 1;
            playInternal();
            return;
        }
        final Rect rect = locationProvider.provide(gifVideoModel);
        if (rect != null && !rect.isEmpty()) {
            setLocation(rect);
            mVideoUrl = gifVideoModel.getVideoUrl();
            setData(mVideoUrl);
            mPlayer.start();
        } else {
            // When the provider has no usable rect yet, a provider that is a View retries through
            // play() on its next pre-draw. The listener removes itself, so it fires once.
            if (locationProvider instanceof View) {
                final View view = (View) locationProvider;
                ViewTreeObserver observer = view.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        play();
                        // Returning true lets that drawing pass continue.
                        return true;
                    }
                });
            }
            // stop() clears mIsPlaying, so the later play() from the pre-draw listener is not
            // blocked by isPlaying().
            stop();
        }
    }


    /** 是否静音 */
    private boolean isMute() {
        return !mSoundsEnable;
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            return true;
        }
        if (mPlayer == null) {
            return false;
        }
        // When the player is not playing, this reports mIsPlaying only while internalStop marks a
        // switch between entries, so play() does not restart during the switch.
        if (mPlayer.isPlaying() || internalStop) {
            return mIsPlaying && mPlayer != null;
        } else {
            return false;
        }
    }

    @Override
    public void setSoundsEnable(boolean enable) {
        mSoundsEnable = enable;
    }

    @Override
    public void autoPlay() {
        play();
    }

    /**
     * 恢复播放
     */
    public void play() {
        // Nothing happens without a GIF entry or while already playing. The player is fetched
        // lazily by getPlayerType().
        if (mGifSize <= 0) {
            return;
        }
        if (isPlaying()){
            return;
        }
        if (mPlayer == null) {
            QBBasePlayer player = QBPlayerManager.getInstance().getPlayer(getPlayerType());
            setPlayer(player);
        }
        keepScreenOn(true);
        mTextureView.setVisibility(VISIBLE);
        // This must be set before playInternal, which returns early when mIsPlaying is false.
        mIsPlaying = true;
        playInternal();
    }

    /**
     * 暂停播放，非销毁
     */
    @Override
    public void stop() {
        keepScreenOn(false);

        // The index is saved under the current id, so loading the same id later resumes from this
        // entry.
        indexCache.put(mId.hashCode(), mCurrentPlayIndex);

        if (mPlayer != null) {
            // The player is stopped only if it is playing. The widget is still reported as paused
            // to PlayWidgetManager and hidden either way.
            if (mPlayer.isPlaying()){
                mPlayer.stop();
            }
        }
        PlayWidgetManager.onPlayWidgetPause(this);
        mIsPlaying = false;
        internalStop = false;
        mTextureView.setVisibility(INVISIBLE);
    }

    @Override
    public void pause() {
        stop();
    }

    /**
     * 重置
     */
    public void reset() {
        stop();
    }

    @Override
    public QBBasePlayer getQBPlayer() {
        return mPlayer;
    }

    private IQBPlayer.OnEventListener mComponentListener = new IQBPlayer.OnEventListener() {

        @Override
        public void onPlayStateChanged(IQBPlayer player, int oldState, int newState) {
            // In state 5 with several GIF entries, the index advances, internalStop keeps
            // isPlaying() true during the switch, and the next entry plays. Because 5 is also at
            // least 1, the flag is cleared again right after. State 2 preloads the following GIF
            // entry.
            if (newState == 5 && mGifSize > 1) {
                mCurrentPlayIndex++;
                internalStop = true;
                mPlayer.stop();
                playInternal(mCurrentPlayIndex);
            }
            if (newState >= 1) {
                internalStop = false;
            }
            if (newState == 2) {
                prepareNextOne();
            }
        }

        @Override
        public void onDataSourceChanged(Uri uri) {

        }

        @Override
        public void onFirstFrameRendered(IQBPlayer player) {
            mTextureView.setAlpha(1.0f);
        }

        @Override
        public void onError(IQBPlayException error) {
        }

        @Override
        public void onVideoSizeChanged(IQBPlayer player, int width, int height) {
            if (mTextureView == null) return;
            // Fills the view while keeping the video's aspect ratio and cropping the overflow. For
            // a 200 by 100 view and a 100 by 100 video, the scales are 2 and 1 and the larger is
            // 2. The width factor is 1 and the height factor is 2, so the square, first stretched
            // to 200 by 100, is scaled vertically about the center and its top and bottom are cut.
            float widthScale = mTextureView.getWidth() * 1.0f / width;
            float heightScale = mTextureView.getHeight() * 1.0f /height;
            float videoScale = Math.max(widthScale, heightScale);
            // A zero scale means the view has no width or height yet, so no transform is applied.
            if (videoScale == 0) return;
            float widthCorrect = videoScale / widthScale;
            float heightCorrect = videoScale / heightScale;
            float centerX = mTextureView.getWidth()/2;
            float centerY = mTextureView.getHeight()/2;
            mMatrix.setScale(widthCorrect, heightCorrect, centerX, centerY);
            if (mTextureView != null)
                mTextureView.setTransform(mMatrix);
        }
    };

    public void setIndex(int index) {
        mCurrentPlayIndex = index;
        // The new index is also written to the cache right away, so it persists for this id
        // without a stop().
        indexCache.put(mId.hashCode(), mCurrentPlayIndex);
    }

    public void setViewLocationProvider(ViewLocationProvider provider) {
        mLocationProvider = provider;
    }

    protected void keepScreenOn(boolean keepOn) {
        Context ctx = getContext();
        // The keep-screen-on flag is only changed when the context is an Activity, and for any
        // other context nothing happens.
        if (ctx instanceof Activity) {
            Window window = ((Activity) ctx).getWindow();
            if (keepOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public boolean isDisplayOnScreen() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // The view counts as on screen when more than half its measured height is visible. With a
        // height of 400, a visible height of 250 counts and 200 does not.
        return rect.bottom - rect.top > getMeasuredHeight() / 2;
    }

    @Override
    public int getPlayerType() {
        // This type is passed to QBPlayerManager when play() needs a player.
        return 1;
    }
}
