/*
 * Hosts a video in a FrameLayout: it adds a background view and a centered TextureView beneath an
 * optional custom layout, then binds a shared QBBasePlayer to that texture through setPlayer.
 * onMeasure sizes the texture, and optionally the preview image, from aspectRatio, videoSizeMode,
 * heightLimitMode and the min/max limits. play, pause, stop and autoPlay go through
 * PlayWidgetManager, which keeps a saved position and a completion mark per URL and is told when
 * this widget plays or pauses. Player and control-view events arrive at componentListener, which
 * updates the preview, texture, error layer and screen-on flag, then forwards each event to the
 * registered OnMinutiaListeners.
 */
package qsbk.app.business.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.concurrent.CopyOnWriteArraySet;

import qsbk.app.R;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.common.QBBasePlayer;
import qsbk.app.business.media.common.QBPlayerManager;
import qsbk.app.business.media.common.exception.IQBPlayException;
import qsbk.app.business.media.video.exo.ExoHelper;
import qsbk.app.business.media.video.exo.QBExoPlayer;
import qsbk.app.common.widget.QBDraweeView;
import qsbk.app.common.widget.video.immersion2.VideoErrorLayout2;
import qsbk.app.utils.UIHelper;

/**
 * 视频播放控件。自定义layout中可包含以下id的部件：
 * video_preview->视频的封面（ImageView），iplayer_control_view->控制层，iplayer_error_layer->错误层
 */

public class QBPlayerView extends FrameLayout implements View.OnClickListener, PlayWidget {
    private static final String TAG = "QBPlayerView";
    /**
     * Last size written into the texture's layout params; onMeasure compares against these so it
     * only rewrites the params when a side changes by more than one pixel.
     */
    protected int textureViewWidth;
    protected int textureViewHeight;

    protected QBDraweeView backgroundView;
    protected TextureView textureView;
    protected ImageView preview;
    protected VideoControlView controlView;
    protected VideoErrorLayout2 errorLayout;

    protected QBBasePlayer player;

    protected String mDataSource;


    /**
     * Width divided by height. At 0, onMeasure leaves the frame at its spec size capped by
     * maxHeight, and the texture fills it.
     */
    protected float aspectRatio = 0;

    /**
     * These bounds are applied only inside setAspectRatio, so changing them later does not
     * re-clamp a ratio that is already set.
     */
    protected float minAspectRatio = 0;

    protected float maxAspectRatio = Float.MAX_VALUE;

    /**
     * In onMeasure, a maxWidth of zero or less means no width cap. minWidth is the floor for
     * computed texture widths in the fixed-height, exactly and auto-fit modes.
     */
    protected int maxWidth;
    protected int minWidth;
    /**
     * If the layout gives no value, this defaults from heightLimitMode: screen width for
     * HEIGHT_FIT_WIDTH, screen height for HEIGHT_FIT_HEIGHT, otherwise Integer.MAX_VALUE.
     */
    protected int maxHeight;
    /**
     * When true, onMeasure and getPreviewView copy the computed texture size onto the preview's
     * layout params.
     */
    protected boolean previewSizeAsVideo = false;
    protected int videoSizeMode = VideoSizeMode_Auto;
    protected int heightLimitMode = HEIGHT_FIT_WIDTH;


    /**
     * With HEIGHT_FIT_WIDTH, onMeasure takes the available width as the height limit before
     * applying maxHeight; the other modes use the available height.
     */
    public static final int HEIGHT_LIMIT_NONE = 0;
    public static final int HEIGHT_FIT_WIDTH = 1;
    public static final int HEIGHT_FIT_HEIGHT = 2;
    /**
     * 使用layout中定义的大小
     */
    public static final int VideoSizeMode_Auto = 0;
    /**
     * 设置为强制视频填充
     */
    public static final int VideoSizeMode_Exactly = 1;
    /**
     * 固定长宽比，高度为{@link #maxHeight}
     */
    public static final int VideoSizeMode_Fixed_Height = 2;
    /**
     * 固定长宽比，宽度为{@link #maxWidth}
     */
    public static final int VideoSizeMode_Fixed_Width = 3;
    /**
     * 保持原长宽比，但尽量填充满
     */
    public static final int VideoSizeMode_Auto_Fit = 4;


    boolean isKeepCompleted;
    /**
     * 0 means no custom layout, so initWidget and onFinishInflate skip their child lookups.
     */
    private int layoutId;//自定义的layout
    private boolean loop;
    /**
     * Sound and loop settings live here so setPlayer can push them into a player attached later,
     * or read them back from a player handed over from another view.
     */
    protected boolean mIsSoundsEnable = true;


    /**
     * A copy-on-write set lets listeners be added or removed while componentListener iterates it,
     * and a listener is never held twice.
     */
    private CopyOnWriteArraySet<OnMinutiaListener> mOnMinutiaListeners = new CopyOnWriteArraySet<>();

    /**
     * Every constructor funnels into init with whatever attributes and style it received.
     */
    public QBPlayerView(Context context) {
        super(context);
        init(null, 0);
    }

    public QBPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public QBPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Unlike setMaxWidth, this does not request a layout, so the new floor takes effect at the
     * next measure pass.
     */
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * 在固定长宽比的模式下有用
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    /**
     * Attributes are read and the TypedArray recycled first. initWidget runs before initSurface
     * because it calls removeAllViews, which would otherwise remove the background and texture
     * views that initSurface inserts at indexes 0 and 1.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.QBPlayerView, defStyle, 0);
        this.layoutId = a.getResourceId(R.styleable.QBPlayerView_layout, 0);

        this.videoSizeMode = a.getInt(R.styleable.QBPlayerView_videoSizeMode, this.videoSizeMode);
        this.previewSizeAsVideo = a.getBoolean(R.styleable.QBPlayerView_previewSizeAsVideo, this.previewSizeAsVideo);
        // heightLimitMode is read before maxHeight because the default for maxHeight depends on
        // it.
        this.heightLimitMode = a.getInt(R.styleable.QBPlayerView_heightLimitMode, HEIGHT_FIT_WIDTH);
        this.minAspectRatio = a.getFloat(R.styleable.QBPlayerView_minAspectRatio, this.minAspectRatio);
        this.maxAspectRatio = a.getFloat(R.styleable.QBPlayerView_maxAspectRatio, this.maxAspectRatio);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.maxHeight = a.getDimensionPixelSize(R.styleable.QBPlayerView_maxHeight,
                this.heightLimitMode == HEIGHT_FIT_WIDTH ? dm.widthPixels : (this.heightLimitMode == HEIGHT_FIT_HEIGHT ? dm.heightPixels : Integer.MAX_VALUE));
        a.recycle();
        // minWidth has no attribute and is always reset here to half the screen width.
        minWidth = UIHelper.getScreenWidth() / 2;
        initWidget(layoutId);
        initSurface();
    }

    @Override
    public void setPlayer(QBBasePlayer player) {
        setPlayer(player, false);
    }

    /**
     * 设置播放器
     *
     * @param fromPlayer 是否从已有的播放器中搬移过来的(已设置mute等参数)，默认走false ，无需改动
     */
    public void setPlayer(QBBasePlayer player, boolean fromPlayer) {
        // The old player stops reporting to this view, so after a handoff its events reach only
        // the view that now owns it.
        if (this.player != null) {
            this.player.removeOnEventListener(this.componentListener);
        }

        this.player = player;

        if (this.player != null) {

            this.player.addOnEventListener(this.componentListener);
            this.player.setVideoTextureView(this.textureView);
            // An empty source is not pushed; setVideo pushes the URL later if one arrives.
            if (!TextUtils.isEmpty(mDataSource)) {
                this.player.setDataSource(mDataSource);
            }
            // A fresh player takes this view's settings, while a handed-over player keeps its own
            // and the view adopts them.
            if (!fromPlayer) {
                this.player.mute(!mIsSoundsEnable);
                this.player.setLoop(loop);
            } else {
                mIsSoundsEnable = !this.player.isMute();
                loop = this.player.isLoop();
            }
            // State 5 is the state on which componentListener marks the video complete, so the
            // cover is shown for it.
            if (getPreviewView() != null && this.player.getPlayState() == 5) {
                getPreviewView().setVisibility(VISIBLE);
            }
            // For a player handed over mid-playback, the manager is told this widget is playing
            // and the cover is hidden immediately.
            if (this.player.isPlaying()) {
                PlayWidgetManager.getInstance().onPlayWidgetPlay(this);
                if (getPreviewView() != null)
                    getPreviewView().setVisibility(GONE);
            } else {
                // For an idle player whose URL is already marked complete, the player is forced
                // into state 5 so the completed UI appears.
                if (carePlayComplete()) {
                    if (PlayWidgetManager.isPlayComplete(mDataSource)) {
                        this.player.changeStateTo(5);
                    }
                }

            }
        } else {
            if (getPreviewView() != null)
                getPreviewView().setVisibility(VISIBLE);

        }
        // The texture is hidden after every player change; onFirstFrameRender or onVideoPlay
        // reveal it again.
        if (this.textureView != null) {
            this.textureView.setAlpha(0);
        }
        // The control view is rebound even when player is null, which detaches it from the old
        // player.
        if (controlView != null) {
            controlView.setPlayer(player);
            controlView.setOnPositionUpdateListener(componentListener);
            controlView.setControlVisibilityListener(componentListener);
        }
    }

    /**
     * Detaches the old control view from player and listeners before binding the new one; the new
     * view gets the player only if one is attached.
     */
    public QBPlayerView setControlView(VideoControlView view) {
        if (this.controlView != null) {
            this.controlView.setPlayer(null);
            controlView.setOnPositionUpdateListener(null);
            controlView.setControlVisibilityListener(null);
        }
        this.controlView = view;
        if (this.controlView != null) {
            if (player != null) {
                this.controlView.setPlayer(player);
            }
            controlView.setOnPositionUpdateListener(componentListener);
            controlView.setControlVisibilityListener(componentListener);
        }
        return this;
    }

    public VideoControlView getControlView() {
        return this.controlView;
    }


    public QBPlayerView setErrorLayer(VideoErrorLayout2 errorLayout) {
        this.errorLayout = errorLayout;

        return this;
    }

    /**
     * A preview set here also stops getPreviewView from searching for the video_preview id.
     */
    public QBPlayerView setPreviewView(ImageView imageView) {
        this.preview = imageView;

        return this;
    }

    /**
     * 设置高度限制
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    /**
     * Stored so that a player attached later also receives it through setPlayer.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (this.player != null) {
            this.player.setLoop(loop);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (layoutId == 0) {
            //初始化结束，如果用户没有传layout，那么我们认为Play的视图表现未在布局中，跳过以下初始化步骤
            return;
        }
        if (this.preview == null) {
            this.preview = (ImageView) findViewById(R.id.video_preview);
        }
    }

    protected void initWidget(int layoutId) {
        if (layoutId == 0) return;
        // Clears any existing children before inflating. The control and error layers stay null
        // when the layout lacks those ids.
        removeAllViews();
        inflate(getContext(), layoutId, this);
        View pre = findViewById(R.id.video_preview);
        if (pre instanceof ImageView) {
            this.preview = (ImageView) pre;
        }
        this.controlView = findViewById(R.id.iplayer_control_view);
        this.errorLayout = findViewById(R.id.iplayer_error_layer);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int effectiveMaxWidth = width;
        if (this.aspectRatio != 0) {
            /*
             * 根据高度限制来判断，如果采用宽度来限制高度，那么如果填满布局的宽度，无论另一个尺寸如何大，都不会大于限制，只有在填不满宽度的情况下，否则一定填不满高的情况下，高度才会可以为-1；
             * 反之亦然
             * 这种模式就是图片的平铺模式（没有空白，可以部分显示）
             */
            int effectiveMaxHeight =  height == 0 ? Integer.MAX_VALUE :height;
            if (this.heightLimitMode == HEIGHT_FIT_WIDTH){
                effectiveMaxHeight = width;
            }
            effectiveMaxHeight = effectiveMaxHeight > this.maxHeight ? this.maxHeight : effectiveMaxHeight;
            // Takes the smaller of width and maxWidth, with maxWidth of zero or less meaning no
            // cap.
            effectiveMaxWidth = width > (this.maxWidth <= 0 ? width : this.maxWidth) ? (this.maxWidth <= 0 ? width : this.maxWidth) : width;
            switch (videoSizeMode) {
                case VideoSizeMode_Fixed_Height:
                    // Only for a wrap_content-style AT_MOST width is the frame width derived from
                    // height: 600 high at ratio 1.5 gives 900.
                    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                        effectiveMaxWidth = (int) (effectiveMaxHeight * this.aspectRatio);
                    }
                    break;
                case VideoSizeMode_Fixed_Width:
                    // Height follows width: 1080 wide at ratio 1.5 gives 720.
                    effectiveMaxHeight = (int) (effectiveMaxWidth / this.aspectRatio);
                    break;
                case VideoSizeMode_Exactly:
                    // Only landscape ratios shrink the height; portrait ratios keep the full
                    // effective height.
                    if (this.aspectRatio > 1) {
                        effectiveMaxHeight = (int) (effectiveMaxWidth / this.aspectRatio);
                    }
                    break;
            }
            // Both specs become EXACTLY, so the frame takes exactly the effective size regardless
            // of the parent's modes.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(effectiveMaxWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(effectiveMaxHeight, MeasureSpec.EXACTLY);
            // The capped height feeds the texture calculation below.
            height = effectiveMaxHeight;
        } else {
            //当普通宽高模式时候，影响MATCH_PARENT FILL_PARENT 会影响到自定义的textureView，在这里改变heightMeasureSpec=mode的话为off mode 跟没有修饰一样，所以需要由自己改变尺寸
            if (height > this.maxHeight) {
                height = this.maxHeight;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
            }
        }

        int calculateWidth = width;
        int calculateHeight = height;

        if (this.aspectRatio != 0) {
            // Texture width comes from height and is floored at minWidth: 600 high at ratio 0.5625
            // gives 337, raised to 540 when minWidth is 540.
            if (this.videoSizeMode == VideoSizeMode_Fixed_Height || this.videoSizeMode == VideoSizeMode_Exactly) {
                calculateWidth = (int) (height * this.aspectRatio);
                if (calculateWidth <= this.minWidth) {
                    calculateWidth = this.minWidth;
                } else {
                    calculateWidth = (int) (height * this.aspectRatio);
                }
            } else if (this.videoSizeMode == VideoSizeMode_Auto_Fit) {
                // A height of 0 is treated as a square box. Wider boxes fit by height first,
                // taller boxes fit by width first.
                float widthAndHeightRatio = height > 0 ? (float) effectiveMaxWidth / (float) height : 1.0f;
                if (widthAndHeightRatio >= 1.0f) {
//                    这里使用的min和max来保护用户的界面尺寸设置
                    calculateHeight = height;
                    calculateWidth = (int) (calculateHeight * this.aspectRatio);
                    // Example: box 1080x600, ratio 0.5625 gives 337 wide, raised to minWidth 540,
                    // so the texture is 540x600.
                    calculateWidth = this.minWidth > calculateWidth ? this.minWidth : calculateWidth;
                    if (calculateWidth > effectiveMaxWidth) {
                        calculateWidth = effectiveMaxWidth;
                        calculateHeight = (int) (calculateWidth / this.aspectRatio);
                    }
                } else {
/*
 *                      因为高度明显比宽度要来的宽裕，如果flowTwo下，如果是横屏的除了高度是没有宽度宽裕的，所以高度基本上都可以填满
 *                      我们需要尽量使他们均衡一点，尤其是有些视频快速填满宽度的话，高度就会很小。这样显然不合理
 *                      而且这里使用的min和max来保护用户的界面尺寸设置
*/
                    calculateWidth = effectiveMaxWidth;
                    // Example: box 1080x1920, ratio 1.778 gives 1080x607, which fits; a result
                    // taller than the box is refit by height.
                    calculateHeight = (int) (calculateWidth / this.aspectRatio);
                    if (calculateHeight > height) {
                        calculateHeight = height;
                        calculateWidth = (int) (calculateHeight * this.aspectRatio);
                        calculateWidth = this.minWidth > calculateWidth ? this.minWidth : calculateWidth;
                    }
                }
            } else {
                // Auto and Fixed_Width fill the effective width, and the height follows the ratio
                // even if it exceeds the frame.
                calculateWidth = effectiveMaxWidth;
                calculateHeight = (int) (calculateWidth / this.aspectRatio);
            }
        } else {
            calculateWidth = width;
            calculateHeight = height;
        }

        // The one-pixel tolerance keeps rounding jitter from rewriting the params, which would
        // request another layout.
        if (Math.abs(textureViewWidth - calculateWidth) > 1 || Math.abs(textureViewHeight - calculateHeight) > 1) {
            ViewGroup.LayoutParams params = this.textureView.getLayoutParams();
            params.width = calculateWidth;
            textureViewWidth = calculateWidth;
            params.height = calculateHeight;
            textureViewHeight = calculateHeight;
            this.textureView.setLayoutParams(params);
            textureViewWidth = calculateWidth;
            textureViewHeight = calculateHeight;
        }
        if (previewSizeAsVideo) {
            if (this.preview != null) {
                ViewGroup.LayoutParams params = this.preview.getLayoutParams();
                if (Math.abs(params.width - calculateWidth) > 0.5 || Math.abs(params.height - calculateHeight) > 0.5) {
                    params.width = calculateWidth;
                    params.height = calculateHeight;
                    this.preview.setLayoutParams(params);
                }
            }
        }
        // Measures children against the possibly rewritten specs, so the texture picks up its new
        // params in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (controlView != null) {
                    controlView.handleTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (controlView != null) {
                    controlView.handleTouchUp();
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setPreviewSizeAsVideo(boolean asVideo) {
        this.previewSizeAsVideo = asVideo;
    }

    /**
     * 设置宽高比，这里是宽除以高
     *
     * @param width  宽
     * @param height 高，如果为0，则比例为0（自适应拉伸）
     */
    public void setAspectRatio(int width, int height) {
        // Example: 1920x1080 gives 1.778. A height of 0 requests ratio 0, which avoids a division
        // by zero.
        if (height == 0) {
            setAspectRatio(0.0f);
        } else {
            setAspectRatio((float) width / height);
        }

    }

    /**
     * 设置宽高比，但是注意如果这个值为0，则表示不启用自适应视频，会完全拉伸
     */
    public void setAspectRatio(float aspectRatio) {
        // Clamping runs before the change check, so asking for 0 yields minAspectRatio whenever
        // that is above 0. A layout is requested only if the clamped value differs.
        float out = aspectRatio;
        if (aspectRatio > maxAspectRatio) {
            out = maxAspectRatio;
        } else if (aspectRatio < minAspectRatio) {
            out = minAspectRatio;
        }
        //进行边界检查
        if (out != this.aspectRatio) {
            this.aspectRatio = out;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return this.aspectRatio;
    }

    public void setMaxAspectRatio(float maxAspectRatio) {
        this.maxAspectRatio = maxAspectRatio;
    }

    public void setMinAspectRatio(float minAspectRatio) {
        this.minAspectRatio = minAspectRatio;
    }

    /**
     * Looks up the video_preview id lazily and may return null. On first lookup, when
     * previewSizeAsVideo is set, the preview is sized to the texture's measured size.
     */
    public ImageView getPreviewView() {
        if (this.preview == null) {
            this.preview = (ImageView) findViewById(R.id.video_preview);
            if (previewSizeAsVideo) {
                if (this.preview != null) {
                    ViewGroup.LayoutParams params = this.preview.getLayoutParams();
                    int width = textureView.getMeasuredWidth();
                    int height = textureView.getMeasuredHeight();
                    if (Math.abs(params.width - width) > 0.5 || Math.abs(params.height - height) > 0.5) {
                        params.width = width;
                        params.height = height;
                        this.preview.setLayoutParams(params);
                    }
                }
            }
        }
        return this.preview;
    }


    /**
     * Seeks only when a player is attached.
     */
    public void setStartMs(long durationMs) {
        if (player != null) {
            player.seekTo(durationMs);
        }
    }


    public String getVideo() {
        return mDataSource;
    }

    public void setVideo(String uri) {
        // An empty URL clears the source and resets the player instead of loading anything.
        if (TextUtils.isEmpty(uri)) {
            reset();
            return;
        }
        if (controlView != null) {
            controlView.reset();
        }
        // Without a player, only the URL is stored; setPlayer pushes it when a player attaches.
        mDataSource = uri;
        if (player != null) {
            player.setDataSource(mDataSource);
        }

    }

    /**
     * When no player is attached, the lines below use player directly, so the manager call must
     * attach one through setPlayer. The completion mark is cleared and the texture hidden until
     * the first frame, then playback resumes from the manager's saved position.
     */
    public void play() {
        if (isPlaying()) return;

        if (player == null) {
            PlayWidgetManager.getInstance().setPlayer(QBPlayerView.this);
        }


        PlayWidgetManager.removeVideoComplete(getVideo());
        textureView.setAlpha(0);
        if (useGlobalPlayPosition()) {
            long globalPosition = PlayWidgetManager.getPosition(getVideo());
            player.seekTo(globalPosition);
        }
        player.start();
        PlayWidgetManager.onPlayWidgetPlay(this);

    }

    /**
     * Shows the completed state without playing. It forces the player into state 5, or, with no
     * player, tells the control view directly.
     */
    protected void keepVideoCompleted() {
        isKeepCompleted = true;
        if (player != null) {
            player.changeStateTo(5);
        }
        if (player == null && controlView != null) {
            controlView.updateState(5);
        }
    }


    public boolean isVideoPlayCompleted() {
        return PlayWidgetManager.isPlayComplete(getVideo());
    }

    /**
     * Cancels pending control tasks and forgets the saved position and completion mark for this
     * URL, so play does not resume where it stopped.
     */
    public void clearCompletedAndPlay() {
        if (controlView != null) {
            controlView.cancelTasks();
        }
        PlayWidgetManager.removePosition(getVideo());
        PlayWidgetManager.removeVideoComplete(getVideo());
        play();
    }

    /**
     * Only works when the context is an Activity; any other context leaves the window flags
     * untouched.
     */
    private void keepScreenOn(boolean keep) {
        Context context = getContext();
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (keep) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The play path always clears completion, so tapping a finished video restarts it.
     */
    public void startOrPause() {
        if (isPlaying()) {
            pause();
        } else {
            clearCompletedAndPlay();
        }

    }

    @Override
    public void autoPlay() {
        if (isPlaying()) return;
        if (carePlayComplete()) {
            if (PlayWidgetManager.isPlayComplete(mDataSource)) {
                keepVideoCompleted();
                return;
            }
        }
        play();
    }

    @Override
    public void pause() {
        if (player != null) {
            // The position is saved under the URL before pausing, so a later play can resume it.
            // The manager is notified even with no player.
            PlayWidgetManager.putPosition(getVideo(), player.getCurrentPosition());
            player.pause();

        }
        PlayWidgetManager.onPlayWidgetPause(this);

    }

    @Override
    public void stop() {
        if (player != null) {
            // Saves the position like pause, then shows the cover again.
            PlayWidgetManager.putPosition(getVideo(), player.getCurrentPosition());
            player.stop();

        }
        resetWidget();
        PlayWidgetManager.onPlayWidgetPause(this);
    }

    public static String getFormatTime(long time) {
        // Converts milliseconds to m:ss without wrapping into hours: 125000 gives "2:05", and
        // 3725000 gives "62:05".
        time = time / 1000;
        long minute = time / 60;
        long second = time % 60;
        return String.format("%d:%02d", minute, second);
    }

    public void resetWidget() {
        if (getPreviewView() != null)
            getPreviewView().setVisibility(VISIBLE);
    }


    /**
     * Clears the source and resets the player; the cover is only re-shown while this view is
     * visible.
     */
    public void reset() {
        mDataSource = null;
        if (player != null) {
            player.reset();
        }
        Log.i(TAG, "reset");
        if (getVisibility() == View.VISIBLE) {
            resetWidget();
        }

        PlayWidgetManager.onPlayWidgetPause(this);
    }


    public void setVideoSizeMode(int mode) {
        if (this.videoSizeMode != mode) {
            this.videoSizeMode = mode;
            requestLayout();
        }
    }

    protected void initSurface() {
        // Background at index 0 and texture at 1 sit below any inflated children. The centered
        // texture lets onMeasure's smaller sizes letterbox inside the frame.
        backgroundView = new QBDraweeView(getContext());
        backgroundView.setId(R.id.video_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backgroundView, 0, params);

        textureView = new TextureView(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        addView(textureView, 1, params2);
    }


    @Override
    public void onClick(View v) {
        // The click is passed to both tracking hooks before playback is toggled.
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        startOrPause();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 给Player设置声音播放
     *
     * @param enable true：播放  false：静音
     */
    @Override
    public void setSoundsEnable(boolean enable) {
        // isMute() equal to enable means the player disagrees with the request, so mute is called
        // only when the state must change. The value is kept for players attached later.
        if (player != null && player.isMute() == enable) {
            player.mute(!enable);
        }
        mIsSoundsEnable = enable;
    }


    public void seekTo(long timeInMs) {
        if (player != null) {
            player.seekTo(timeInMs);
        }

    }

    public void seekTo(float percent) {
        if (player != null) {
            // Example: 0.25 of a 200000 ms duration seeks to 50000. An unknown duration of zero or
            // less seeks to 0.
            long timeInMs = player.getDuration() > 0 ? (long) (player.getDuration() * percent) : 0;
            player.seekTo(timeInMs);
        }
    }

    public long getCurrentTime() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    private void updatePlayAndPause() {
        if (player != null && player.isPlaying()) {
            onVideoPlay();

        } else {
            onVideoPause();
        }
    }


    /**
     * Reused by isDisplayOnScreen to avoid allocating on every call.
     */
    Rect rect = new Rect();

    @Override
    public boolean isDisplayOnScreen() {
        // True only when more than half the measured height is visible: a 600-pixel view needs
        // over 300 visible rows.
        if (!getGlobalVisibleRect(rect)) {
            return false;
        }
        int visibleHeight = rect.bottom - rect.top;
        if (visibleHeight > getMeasuredHeight() / 2) {
            return true;
        }
        return false;
    }

    @Override
    public QBBasePlayer getQBPlayer() {
        return player;
    }


    /**
     * Registered listeners receive every event that componentListener forwards.
     */
    public void addOnMinutiaListener(OnMinutiaListener listener) {
        if (!mOnMinutiaListeners.contains(listener)) {
            mOnMinutiaListeners.add(listener);
        }
    }

    public void removeOnMinutiaListener(OnMinutiaListener listener) {
        mOnMinutiaListeners.remove(listener);
    }


    /**
     * The target takes the URL and any nonzero ratio first. The target is attached before fromView
     * detaches, and that detach shows fromView's cover and unbinds its control view.
     */
    public static void switchPlayerToTarget(QBPlayerView fromView, QBPlayerView targetView) {
        String videoUrl = fromView.getVideo();
        targetView.setVideo(videoUrl);
        if (fromView.getAspectRatio() != 0) {
            targetView.setAspectRatio(fromView.getAspectRatio());
        }
        QBBasePlayer fromPlayer = fromView.getQBPlayer();
        boolean isPlaying = fromView.isPlaying();
        if (fromPlayer instanceof QBExoPlayer) {
            // On devices ExoHelper flags, a playing video is stopped here and restarted on the
            // target. Otherwise the player moves over while running, and the target adopts its
            // mute and loop settings.
            if (fromPlayer != null && ExoHelper.isDeviceCanNotSmoothSwitchPlayer() && isPlaying) {
                fromView.stop();
            }
            targetView.setPlayer(fromPlayer, true);
            if (ExoHelper.isDeviceCanNotSmoothSwitchPlayer() && isPlaying) {
                targetView.play();
            }
            fromView.setPlayer(null);
        } else if (fromPlayer instanceof SimpleQBVideoPlayer) {
            // This player type is not moved: it is stopped, and the target gets the manager's
            // shared player and starts it.
            fromView.stop();
            fromView.setPlayer(null);
            targetView.setPlayer(QBPlayerManager.getInstance().getPlayer());
            targetView.play();
        } else {
            // Other players, including none, are swapped for the manager's shared player without
            // starting playback.
            fromView.setPlayer(null);
            targetView.setPlayer(QBPlayerManager.getInstance().getPlayer());
        }

    }


    /**
     * INVISIBLE hides the cover but keeps its layout space.
     */
    protected void onFirstFrameRender() {
        Log.i(TAG, "onFirstFrameRender");
        if (textureView.getAlpha() == 0) {
            textureView.setAlpha(1);
        }

        if (getPreviewView() != null) {
            getPreviewView().setVisibility(View.INVISIBLE);
        }

    }


    protected void onVideoPlay() {
        // The texture is revealed here only in state 3; otherwise it waits for the first frame.
        if (textureView.getAlpha() == 0 && player != null && player.getPlayState() == 3) {
            textureView.setAlpha(1);
        }
        if (errorLayout != null && errorLayout.isShow()) {
            errorLayout.dismiss();
        }
        keepScreenOn(true);
    }

    protected void onVideoPause() {
        keepScreenOn(false);
    }

    /**
     * 对是否播放到结束有严格要求时返回true
     */
    public boolean carePlayComplete() {
        return true;
    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    /**
     * When true, play resumes from the position the manager stores for the URL.
     */
    public boolean useGlobalPlayPosition() {
        return true;
    }

    /**
     * One instance is registered on the player and on the control view. Each callback does this
     * view's work, then forwards the event to the registered listeners.
     */
    OnMinutiaListener componentListener = new OnMinutiaListener() {

        @Override
        public void onControlLayerVisible(int visibility) {
            super.onControlLayerVisible(visibility);
            for (OnMinutiaListener listener : mOnMinutiaListeners) {
                listener.onControlLayerVisible(visibility);
            }
        }

        @Override
        public void onPositionUpdate(long current, long duration) {
            super.onPositionUpdate(current, duration);
            for (OnMinutiaListener listener : mOnMinutiaListeners) {
                listener.onPositionUpdate(current, duration);
            }
        }

        @Override
        public void onError(IQBPlayException e) {
            // Listeners hear about an error before the error layer shows its readable message.
            for (OnMinutiaListener listener : mOnMinutiaListeners) {
                listener.onError(e);
            }
            if (errorLayout != null) {
                errorLayout.showError(e.getReadableMsg());
            }
        }

        @Override
        public void onPlayStateChanged(IQBPlayer player, int oldState, int playState) {
            // Completion marks the URL and drops its saved position, so the next play starts from
            // the beginning.
            if (playState == 5) {
                PlayWidgetManager.getInstance().markVideoComplete(getVideo());
                PlayWidgetManager.getInstance().removePosition(getVideo());
                if (getPreviewView() != null) {
                    getPreviewView().setVisibility(View.VISIBLE);
                }
            } else if (playState == 0) {
                // In state 0, the cover returns and the texture is hidden again.
                if (getPreviewView() != null) {
                    getPreviewView().setVisibility(View.VISIBLE);
                }
                textureView.setAlpha(0.0f);
            } else if (playState == 1) {
                // In state 1, any visible error layer is dismissed.
                if (errorLayout != null && errorLayout.isShow()) {
                    errorLayout.dismiss();
                }
            }
            // The screen-on flag is refreshed after every state change.
            updatePlayAndPause();
            for (OnMinutiaListener listener : mOnMinutiaListeners) {
                listener.onPlayStateChanged(player, oldState, playState);
            }
        }

        @Override
        public void onFirstFrameRendered(IQBPlayer player) {
            QBPlayerView.this.onFirstFrameRender();
            for (OnMinutiaListener listener : mOnMinutiaListeners) {
                listener.onFirstFrameRendered(player);
            }
        }

        @Override
        public void onVideoSizeChanged(IQBPlayer player, int videoWidth, int videoHeight) {
            // The reported size is only forwarded; aspectRatio is not changed here.
            for (OnMinutiaListener listener : mOnMinutiaListeners) {
                listener.onVideoSizeChanged(player, videoWidth, videoHeight);
            }
        }
    };

    /**
     * A no-op adapter over three callback interfaces, so callers override only the callbacks they
     * need. componentListener does not forward onDataSourceChanged.
     */
    public static class OnMinutiaListener implements IQBPlayer.OnEventListener,
            VideoControlView.ControlVisibilityListener, VideoControlView.OnPositionUpdateListener {

        @Override
        public void onError(IQBPlayException e) {

        }

        @Override
        public void onPlayStateChanged(IQBPlayer player, int oldState, int playState) {

        }

        @Override
        public void onDataSourceChanged(Uri uri) {

        }

        @Override
        public void onFirstFrameRendered(IQBPlayer player) {

        }

        @Override
        public void onVideoSizeChanged(IQBPlayer player, int videoWidth, int videoHeight) {

        }

        @Override
        public void onControlLayerVisible(int visibility) {

        }

        @Override
        public void onPositionUpdate(long current, long duration) {

        }

    }

}
