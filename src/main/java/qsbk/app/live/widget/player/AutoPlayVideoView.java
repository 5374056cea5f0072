/*
 * Base FrameLayout for a feed item that shows a rounded cover image, a play button and a
 * TextureView for playback. Subclasses do the actual loading in prepare; this class keeps the
 * playing flag, shows or hides the play icon, and hides the texture on stop and pause. Its size
 * comes either from an aspect ratio applied in onMeasure or from calculateSpace, which sets layout
 * params from the media's width and height in units of a third of the screen width. Losing window
 * focus pauses mp4 media and stops anything else; being detached from the window always stops.
 */
package qsbk.app.live.widget.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.concurrent.locks.ReentrantLock;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.utils.Utils;

public abstract class AutoPlayVideoView extends FrameLayout {
    public static final String TAG = "AutoPlayVideoView";

    protected ReentrantLock mMutexLock;
    protected Context mContext;
    protected SimpleDraweeView mCoverView;
    protected TextureView mTextureView;
    protected ImageView mPlayBtnIV;
    protected boolean mIsPlaying = false;
    protected boolean mHasWindowFocus = true;
    protected boolean mAutoPlay = false;
    protected boolean mMute = true;
    protected String mObject;
    protected String mVideoPath;
    protected final AspectRatioMeasure.Spec mMeasureSpec = new AspectRatioMeasure.Spec();
    protected float mAspectRatio = 0;
    protected boolean mHidePlayIcon = false;
    protected float mLastPlayProgress = 0;
    protected int mPlayTimes;
    protected long mLastDuration;

    /**
     * A third of the screen width, computed once when the view is built; every size in
     * calculateSize is a multiple of it.
     */
    protected int mLineHeight = WindowUtils.getScreenWidth() / 3;

    public AutoPlayVideoView(Context context) {
        this(context, null);
    }

    public AutoPlayVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context, attrs, defStyleAttr);
    }

    protected void initWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // The corner radius defaults to 5 dp, and the Drawee roundedCornerRadius attribute from
        // XML can override it.
        int defaultRound = WindowUtils.dp2Px(5);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GenericDraweeHierarchy);
            try {
                defaultRound = typedArray.getDimensionPixelSize(R.styleable.GenericDraweeHierarchy_roundedCornerRadius, defaultRound);
            } finally {
                typedArray.recycle();
            }
        }
        mMutexLock = new ReentrantLock(true);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_auto_video_player_view, this);
        // Clips the whole inflated view and rounds the cover's hierarchy with the same radius, so
        // the two corners line up.
        Utils.setCornerAfterLollipop(view, defaultRound);

        mCoverView = view.findViewById(R.id.cover);
        RoundingParams roundingParams = mCoverView.getHierarchy().getRoundingParams();
        // Keeps any rounding already on the hierarchy, such as a border from XML, and replaces
        // only the radius.
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadius(defaultRound);
        } else {
            roundingParams.setCornersRadius(defaultRound);
        }
        mCoverView.getHierarchy().setRoundingParams(roundingParams);

        mPlayBtnIV = view.findViewById(R.id.play_btn);

        mTextureView = (TextureView) findViewById(R.id.textureView);
    }

    /**
     * This overloads View.setTag(Object) and does not replace it: a String argument lands here and
     * only sets the label used in the log lines, and the View tag stays untouched.
     */
    public void setTag(String object) {
        this.mObject = object;
    }

    public void loadCover(String coverPath) {
        mCoverView.setImageURI(coverPath);
    }

    public void loadBlurCover(String coverPath) {
        AppUtils.getInstance().getImageProvider().loadBlurImage(mCoverView, coverPath, 5, 10);
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public boolean hasSetVideoPath() {
        return !TextUtils.isEmpty(mVideoPath);
    }

    public boolean isVideo() {
        // The check is case-sensitive and looks only at the ending, so a path ending in ".MP4", or
        // one with a query string after it, counts as not video.
        return hasSetVideoPath() && mVideoPath.endsWith(".mp4");
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Unlike play, this only marks the view as playing and hides the icon; it does not call
     * prepare.
     */
    public void start() {
        LogUtils.d(TAG, "start object:" + this.mObject);
        mIsPlaying = true;
        if (!mHidePlayIcon) {
            mPlayBtnIV.setVisibility(INVISIBLE);
        }
    }

    abstract protected void prepare();

    /**
     * Unlike pause, the play icon is not shown again.
     */
    public void stop() {
        LogUtils.d(TAG, "stop " + mIsPlaying + ", object:" + this.mObject);
        mIsPlaying = false;
        mTextureView.setAlpha(0f);
    }

    public void play() {
        LogUtils.d(TAG, "play object:" + this.mObject);
        mIsPlaying = true;
        mPlayBtnIV.setVisibility(INVISIBLE);
        prepare();
    }


    public void pause() {
        LogUtils.d(TAG, "pause object:" + this.mObject);
        // The icon comes back only if the view was playing, and never while icons are set to
        // hidden.
        if (mIsPlaying) {
            mIsPlaying = false;
            if (!mHidePlayIcon) {
                mPlayBtnIV.setVisibility(VISIBLE);
            }
        }
        mTextureView.setAlpha(0f);
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        superOnWindowFocusChanged(hasWindowFocus);
        LogUtils.d(TAG, "onWindowFocusChanged " + hasWindowFocus + ", object:" + this.mObject);
        mHasWindowFocus = hasWindowFocus;
        // Only focus loss acts here; regaining focus does not restart playback in this class.
        if (!hasWindowFocus) {
            if (isVideo()) {
                pause();
            } else {
                stop();
            }
        }
    }

    protected void superOnWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setAspectRatio(float aspectRatio) {
        // An exact float comparison; an unchanged ratio skips the relayout.
        if (aspectRatio == mAspectRatio) {
            return;
        }
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Writes straight into the current layout params, which must already exist, and does not call
     * requestLayout, so the new size applies on the next layout pass.
     */
    public void calculateSpace(float width, float height) {
        Pair<Integer, Integer> pair = calculateSize(width, height);
        getLayoutParams().width = pair.first;
        getLayoutParams().height = pair.second;
    }


    protected Pair<Integer, Integer> calculateSize(float width, float height) {
        int displayWidth;
        int displayHeight;
        float ratio;
        // Missing or non-positive sizes fall back to a 9:16 portrait ratio. Setting both to 1
        // makes width > height false, so the portrait branch is taken. Example with L = 360:
        // height 720, width 405.
        if (width <= 0 || height <= 0) {
            ratio = 9f / 16;
            width = 1;
            height = 1;
        } else {
            ratio = width / height;
        }

        // In this range the longer side becomes 2L. Example: 1920x1080 with L = 360 has ratio
        // 1.78, giving width 720 and height 404.
        if (ratio >= 0.5f && ratio <= 2.0f) {
            if (width > height) { // 宽图
                displayWidth = 2 * mLineHeight;
                displayHeight = (int) (displayWidth / ratio);
            } else {
                displayHeight = 2 * mLineHeight;
                displayWidth = (int) (displayHeight * ratio);
            }
        } else if (ratio < 0.5f) {
            int defaultHeight = 2 * mLineHeight;
            displayHeight = defaultHeight;
            displayWidth = (int) Math.max(displayHeight * ratio, 2f * mLineHeight / 3);
        } else {
            displayHeight = mLineHeight;
            displayWidth = (int) Math.min(displayHeight * ratio, 8f * mLineHeight / 3);
        }
        LogUtils.d(TAG, "calculateSize width: " + width + ", height: " + height + ", displayWidth: " + displayWidth + ", displayHeight: " + displayHeight);
        return new Pair<>(displayWidth, displayHeight);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureSpec.width = widthMeasureSpec;
        mMeasureSpec.height = heightMeasureSpec;
        // Fresco's helper leaves the specs as they are when the ratio is 0 or there are no layout
        // params; otherwise it derives one side from the other.
        AspectRatioMeasure.updateMeasureSpec(
                mMeasureSpec,
                mAspectRatio,
                getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());
        super.onMeasure(mMeasureSpec.width, mMeasureSpec.height);
    }

    public void setHidePlayIcon(boolean hide) {
        mHidePlayIcon = hide;
        // Hidden means GONE, so start and pause then leave the icon alone.
        mPlayBtnIV.setVisibility(hide ? GONE : VISIBLE);
    }

    public float getLastPlayProgress(){
        return mLastPlayProgress;
    }

    public int getPlayTimes(){
        return mPlayTimes;
    }

    public long getDuration(){
        return mLastDuration;
    }

}
