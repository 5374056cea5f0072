/*
 * Plays one article's video above a draggable panel that shows either the article's comment list
 * or the replies to one comment. bindArticleAndShow makes the content view visible and hands
 * playback from a feed cell's player view to this holder's player with
 * QBPlayerView.switchPlayerToTarget. It then shrinks the drag layout's header so the list slides
 * up; growing the header back to max hides and resets everything through the resize callbacks. The
 * commentDetaiShow flag is the shared state that decides which container the drag layout captures,
 * scrolls and releases, and whether header resizing is allowed. The list and detail holders are
 * created lazily on first use, and player, seek bar and overlay events are reported through
 * VideoImmersionActivity2.reportClickEvent.
 */
package qsbk.app.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.ImmersionDragControlView;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.business.share.ShareUtils;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.AnimImageView;
import qsbk.app.common.widget.AspectRatioImageView;
import qsbk.app.common.widget.Immersion.FooterDragLayout;
import qsbk.app.common.widget.SeekView;
import qsbk.app.common.widget.listener.CommentDetailClickListener;
import qsbk.app.common.widget.video.VideoImmersionNoNextOverlay;
import qsbk.app.common.widget.video.immersion2.VideoGestureLayout2;
import qsbk.app.common.widget.video.immersion2.VideoImmersionCell2;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.slide.CommentDetialListHolderProxy;
import qsbk.app.qarticle.detail.slide.CommentListHolderProxy;
import qsbk.app.utils.KeyboardUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.SchedulerUtils;
import qsbk.app.utils.UIHelper;

/**
 * 带视频播放区域、可以拖拽的评论列表和评论详情。
 */
public class CommentsWithVideoHolder2 implements CommentDetailClickListener, VideoImmersionNoNextOverlay.OnOverlayButtonClick {

    AspectRatioImageView mVideoPreView;
    QBPlayerView mVideoPlayerView;
    ImmersionDragControlView mControlView;

    VideoGestureLayout2 mVideoGestureLayout;
    VideoImmersionNoNextOverlay mOverlayView;

    View mCommentListCloseView;
    CommentListHolderProxy mCommentListHolder;
    FrameLayout mCommentLayout;
    ShareUtils.OnArticleShareStartListener onArticleShareListener;
    OnCommentModeVisibleListener mOnCommentModeVisibleListener;

    View mCommentDetailCloseView;
    private View mCommentDetailContainer;
    CommentDetialListHolderProxy mCommentDetailViewHolder;
    FrameLayout mCommentDetailLayout;

    private View mCommentListContainer;
    private View backView;
    private GestureDetector gestureDetector;
    private AnimImageView animImageView;
    /**
     * Set true by show() and false by gone(); isShow() exposes it to callers.
     */
    private boolean isShow;
    /**
     * Top margin applied to the back button by initBackViewMarginTop; kept so it can be reapplied
     * through setBackViewTopMargin.
     */
    private int mBackViewTopMarin;
    private boolean commentDetaiShow;//评论列表还是详情列表
    /**
     * Comment whose replies the detail panel shows; kept so a drag release in detail mode can snap
     * the same detail back open.
     */
    private Comment mTopComment;

    private FooterDragLayout mFooterDragLayout;
    private Activity mActivity;
    private final View contentView;
    /**
     * Set by bindArticleAndShow and consumed once in onHeaderResizeEnd, so the list is bound to
     * the new article only after the header settles at a non-max edge.
     */
    private boolean newArticleBind;//新的数据绑定过来了，drag layout完全下拉后处理, 查看了多条comment
    public static final String TAG = "immersion_video_comment";

    /**
     * Article currently bound; every share and report call reads this, and it is left unchanged
     * when a cell's item is not an Article.
     */
    Article mCurrentArticle;


    public CommentsWithVideoHolder2(FragmentActivity activity, ViewGroup contentView, ShareUtils.OnArticleShareStartListener onArticleShareListener) {
        this.mActivity = activity;
        this.onArticleShareListener = onArticleShareListener;
        this.contentView = contentView;
        // The overlay starts hidden; VdsAgent is told of each visibility change made here.
        contentView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(contentView, View.INVISIBLE);
        initWidget(contentView);
    }

    private void initWidget(View root) {
        animImageView = root.findViewById(R.id.anim_imageview_id);
        mCommentListContainer = root.findViewById(R.id.comments_container);
        mCommentLayout = root.findViewById(R.id.comments_content);
        mCommentDetailContainer = root.findViewById(R.id.comment_detail_container);
        mCommentDetailLayout = root.findViewById(R.id.comment_detail_content);
        mCommentListCloseView = root.findViewById(R.id.comment_list_close);

        mOverlayView = root.findViewById(R.id.overlay);
        mOverlayView.setOnOverlayButtonClicklistener(this);

        mVideoPreView = root.findViewById(R.id.video_preview);
        mVideoPlayerView = root.findViewById(R.id.video_player_view);
        // The size mode is switched again in onArticleBind once the article's aspect ratio is
        // known.
        mVideoPlayerView.setVideoSizeMode(2);
        mVideoPlayerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {

            @Override
            public void onControlLayerVisible(int visibility) {
                // The back button's selected state follows the player's control layer, so it
                // changes look while the controls are shown.
                backView.setSelected(visibility == View.VISIBLE);
                if (visibility == View.VISIBLE) {
                    reportClickEvent(mCurrentArticle, "cShow");
                }

            }

            @Override
            public void onPlayStateChanged(IQBPlayer player, int oldState, int newState) {
                super.onPlayStateChanged(player, oldState, newState);
                // 播放完成
                if (newState == 4) {
                    reportClickEvent(mCurrentArticle, "cStop");
                }

            }

        });

        // The seek bar is looked up inside the player view and may be absent, so the drag report
        // listener is attached only when it exists.
        SeekView seekView = mVideoPlayerView.findViewById(R.id.iplayer_seekbar);
        if (seekView != null) {
            seekView.addOnSeekViewChangeListener(new SeekView.OnSeekViewChangeListener() {
                @Override
                public void onProgressChanged(SeekView seekView, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekView seekView) {
                    reportClickEvent(mCurrentArticle, "cDrag");
                }

                @Override
                public void onStopTrackingTouch(SeekView seekView) {

                }
            });
        }

        mControlView = root.findViewById(R.id.iplayer_control_view);

        mVideoGestureLayout = root.findViewById(R.id.iplayer_guesture_view);
        gestureDetector = getGestureDetector(root.getContext());
        // Taps on the video area go to the detector built by getGestureDetector, not to plain
        // click listeners.
        mVideoGestureLayout.setGestureDetector(gestureDetector);

        mCommentListCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Growing the header to max closes the list; the hide itself happens in
                // onHeaderResizeEnd when edge 1 is reached.
                mFooterDragLayout.animateHeaderToMaxSize();
            }
        });

        mCommentDetailCloseView = root.findViewById(R.id.comment_detail_close);
        mCommentDetailCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                closeCommentDetail();
            }
        });

        mFooterDragLayout = root.findViewById(R.id.drag_layout);
        mFooterDragLayout.setOnHeaderResizeListener(new FooterDragLayout.OnHeaderResizeListener() {
            @Override
            public boolean willResizeHeader() {
                // Header resizing is disabled while the comment detail is open, so only the detail
                // container moves in that mode.
                return !commentDetaiShow;
            }

            @Override
            public void onHeaderResizeStart(int edgeResisze) {
                // The list holder gets onHide or onShow with 0 when a resize starts and with 100
                // when it ends.
                if (edgeResisze == 1) {
                    //drag to max, close comment list
                    getCommentListHolder().onHide(0);
                }
                if (edgeResisze == 2) {
                    //drag to min, show comment list
                    getCommentListHolder().onShow(0);
                }
            }

            @Override
            public void onHeaderResizeEnd(int edgeResize) {
                if (edgeResize == 1) {
                    //drag to max, close comment list
                    getCommentListHolder().onHide(100);
                    // Reaching the max edge ends with hide(), which clears the preview, resets the
                    // list and makes the content view invisible.
                    hide();
                } else {
                    // For example, after bindArticleAndShow sets newArticleBind and show() shrinks
                    // the header, the end callback binds mCurrentArticle and shows the list once;
                    // clearing the flag stops later resizes from rebinding.
                    if (newArticleBind && !commentDetaiShow) {
                        newArticleBind = false;
                        getCommentListHolder().setArticle(mCurrentArticle);
                        getCommentListHolder().onShow(100);
                    }
                }
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the container for the current mode may be captured, so a drag on the hidden
                // panel is ignored.
                if (commentDetaiShow) {
                    return child == mCommentDetailContainer;
                } else {
                    return child == mCommentListContainer;
                }
            }

            @Override
            public boolean willProcessDragEvent() {
                // A drag is taken over only when the active list is already scrolled to its top;
                // otherwise the touch scrolls the list.
                if (commentDetaiShow) {
                    return !getCommentDetailHolder().canViewScrollUp();
                } else {
                    return !getCommentListHolder().canViewScrollUp();
                }

            }

            @Override
            public View getDragableChild() {
                if (commentDetaiShow) {
                    return mCommentDetailContainer;
                } else {
                    return mCommentListContainer;
                }
            }

            @Override
            public void onViewDragRelease(View child, boolean toClose) {
                // In detail mode a release either closes the detail or re-runs showCommentDetail,
                // which just animates back to the top because the flag is still set.
                if (commentDetaiShow) {
                    if (toClose) {
                        closeCommentDetail();
                    } else {
                        // show the detail list
                        showCommentDetail(mCurrentArticle, mTopComment);
                    }
                } else {
                    // In list mode a release snaps the header to max, which hides the panel, or to
                    // min, which keeps the list open.
                    if (toClose) {
                        mFooterDragLayout.animateHeaderToMaxSize();
                    } else {
                        mFooterDragLayout.animateHeaderToMinSize();
                    }
                }
            }
        });

        backView = root.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                onBack();
            }
        });
        if (mBackViewTopMarin > 0) {
            initBackViewMarginTop();
        }
    }

    /**
     * Creates the list holder on first call, clearing the placeholder layout before the holder
     * fills it; gone(), onBack() and the resize callbacks all go through here, so any of them may
     * create it.
     */
    public CommentListHolderProxy getCommentListHolder() {
        if (mCommentListHolder == null) {
            mCommentLayout.removeAllViews();
            mCommentListHolder = new CommentListHolderProxy((FragmentActivity) mActivity, mCommentLayout, this);
        }
        return mCommentListHolder;
    }

    /**
     * Same lazy creation for the detail holder, inside its own layout.
     */
    public CommentDetialListHolderProxy getCommentDetailHolder() {
        if (mCommentDetailViewHolder == null) {
            mCommentDetailLayout.removeAllViews();
            mCommentDetailViewHolder = new CommentDetialListHolderProxy((FragmentActivity) mActivity, mCommentDetailLayout);
        }
        return mCommentDetailViewHolder;
    }

    /**
     * The keyboard is hidden first; the hide and slide-down run on the main thread, and
     * commentDetaiShow goes false only when the animation ends, so until then drag callbacks still
     * target the detail container.
     */
    private void closeCommentDetail() {
        KeyboardUtils.hideSoftInput(mActivity);
        SchedulerUtils.runInMain(new Runnable() {
            @Override
            public void run() {

                getCommentDetailHolder().onHide(0);

                mFooterDragLayout.animateDragableViewToBottom(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        commentDetaiShow = false;
                        // After the flag flips, the drag layout is asked to ensure its draggable
                        // view, which getDragableChild now reports as the list container.
                        mFooterDragLayout.ensureDragableView();
                        getCommentDetailHolder().onHide(100);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        });
    }

    /**
     * Sizes the player and preview to the article's aspect ratio, presets the control view's
     * duration, loads the cover image into the preview, and then switches playback from the cell's
     * player view into this one.
     */
    private void onArticleBind(VideoImmersionCell2 cell) {

        Object o = cell.getItem();
        if (!(o instanceof Article)) {
            return;
        }
        Article a = (Article) o;
        mCurrentArticle = a;

        mVideoPlayerView.setMinWidth(10);
        mVideoPlayerView.setVideoSizeMode(4);
        mVideoPlayerView.setAspectRatio(a.getVideoAspectratio());
        mVideoPreView.setResizeMode(0);
        mVideoPreView.setAspectRatio(a.getVideoAspectratio());

        // 调整时间UI
        mControlView.defaultDuration = mCurrentArticle.getVideoDurationMs();

        // The cover is requested at half the screen width in both dimensions, e.g. 540 by 540 on a
        // 1080-pixel-wide screen.
        FrescoImageloader.displayImage(mVideoPreView, a.absPicPath, null, false, UIHelper.getScreenWidth() / 2, UIHelper.getScreenWidth() / 2);

        QBPlayerView.switchPlayerToTarget(cell.playerView, mVideoPlayerView);
    }

    /**
     * On the first call the flag is set before the animation, so the drag layout already treats
     * the detail container as draggable while it slides up; the holder is bound to the article and
     * top comment only when the animation ends.
     */
    public void showCommentDetail(final Article a, final Comment topComment) {
        if (!commentDetaiShow) {
            commentDetaiShow = true;

            getCommentDetailHolder().onShow(0);

            mFooterDragLayout.animateDragableViewToTop(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getCommentDetailHolder().onBind(a, topComment, null);
                    getCommentDetailHolder().onShow(100);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            // When the detail is already open this only animates it back to the top, without
            // rebinding, which is how a drag release in detail mode snaps it back.
            mFooterDragLayout.animateDragableViewToTop();
        }
    }

    /**
     * Clears the video source before resetting the player.
     */
    public void reset() {
        mVideoPlayerView.setVideo("");
        mVideoPlayerView.reset();
    }

    /**
     * Starts in the hidden state, which also resets the comment list through gone().
     */
    public void init() {
        gone();
    }

    /**
     * Hides without animation: clears state, the keyboard and the list, makes the content view
     * invisible and notifies the visibility listener.
     */
    public void gone() {
        isShow = false;
        //关闭输入法
        KeyboardUtils.hideSoftInput(mActivity);
        //重置评论列表
        getCommentListHolder().reset();
        contentView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(contentView, View.INVISIBLE);
        if (mOnCommentModeVisibleListener != null) {
            mOnCommentModeVisibleListener.onHide();
        }
    }

    /**
     * shrinks the header to its min size so that the comment list shows
     */
    public void show() {
        isShow = true;
        mFooterDragLayout.animateHeaderToMinSize();
        if (mOnCommentModeVisibleListener != null) {
            mOnCommentModeVisibleListener.onVisible();
        }
    }

    /**
     * Clears the preview image so the old cover is not shown when the panel next opens.
     */
    public void hide() {
        //清空预览图
        FrescoImageloader.displayImage(mVideoPreView, "", null);
        gone();

    }

    /**
     * closes the comment detail or the comment list if any
     */
    public boolean onBack() {
        // While the panel is shown, back closes the detail if open, then lets the list consume it,
        // and otherwise grows the header to max; each of these returns true. When the panel is not
        // shown it returns false so the caller handles back.
        if (contentView.isShown()) {
            if (getCommentDetailHolder() != null && commentDetaiShow == true) {
                closeCommentDetail();
                return true;
            }

            if (getCommentListHolder() != null) {
                if (getCommentListHolder().onBackPressed()) {
                    return true;
                }
            }

            mFooterDragLayout.animateHeaderToMaxSize();
            return true;
        } else {
            contentView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(contentView, View.INVISIBLE);
            return false;
        }
    }

    @Override
    public void onSubCommentClick(View view, Article article, Comment topComment) {
        // Stored before showing so a later drag release can reopen the same detail.
        mTopComment = topComment;
        showCommentDetail(article, mTopComment);
    }

    /**
     * The header is forced to max before binding so that show() animates it from fully collapsed
     * down to min; newArticleBind is set before show() so the resize end callback binds the list.
     */
    public void bindArticleAndShow(VideoImmersionCell2 cell) {
        contentView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentView, View.VISIBLE);
        mFooterDragLayout.forceHeaderMax();
        onArticleBind(cell);
        newArticleBind = true;
        show();
    }

    public void setOnCommentModeVisibleListener(OnCommentModeVisibleListener onCommentModeVisibleListener) {
        this.mOnCommentModeVisibleListener = onCommentModeVisibleListener;
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void onWxShareClick(View view) {
        if (onArticleShareListener != null) {
            // Each share button passes its own type code with the current article; nothing happens
            // without a share listener.
            onArticleShareListener.onArticleShare(mCurrentArticle, view, 4);
        }
    }

    @Override
    public void onPYQShareClick(View view) {
        if (onArticleShareListener != null) {
            onArticleShareListener.onArticleShare(mCurrentArticle, view, 8);
        }
    }

    @Override
    public void onQQShareClick(View view) {
        if (onArticleShareListener != null) {
            onArticleShareListener.onArticleShare(mCurrentArticle, view, 3);
        }
    }

    @Override
    public void onReplayClick(View view) {
        reportClickEvent(mCurrentArticle, "cRepeat");
        // Reports the replay and then restarts playback through the player.
        mVideoPlayerView.clearCompletedAndPlay();
    }

    @Override
    public void onNext() {

    }


    public View getContentView() {
        return contentView;
    }

    /**
     * Pauses the player; resume() starts it again.
     */
    public void onStop() {
        if (mVideoPlayerView != null)
            mVideoPlayerView.pause();
    }

    public void resume() {
        if (mVideoPlayerView != null)
            mVideoPlayerView.play();
    }

    /**
     * Destroys only holders that already exist; the lazy getters are avoided here so nothing new
     * is created during teardown.
     */
    public void onDestory() {
        if (mCommentListHolder != null) {
            mCommentListHolder.onDestory();
        }
        if (mCommentDetailViewHolder != null) {
            mCommentDetailViewHolder.onDestory();
        }
    }

    /**
     * Stores the margin and applies it to the back button at once.
     */
    public void setBackViewTopMargin(int topMargin) {
        mBackViewTopMarin = topMargin;
        initBackViewMarginTop();
    }

    /**
     * Creates wrap-content margin params when the back button has none; existing params are cast
     * to MarginLayoutParams and get the stored top margin.
     */
    private void initBackViewMarginTop() {
        if (backView != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) backView.getLayoutParams();
            if (marginLayoutParams == null) {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            }
            marginLayoutParams.topMargin = mBackViewTopMarin;
            backView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * A double tap plays the like animation at the touch point and posts a vote event on the
     * RxBus. A single tap hides the controls if they were visible at touch down, and otherwise
     * calls hideAfterTimeout.
     */
    private GestureDetector getGestureDetector(final Context context) {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LogUtil.w("双击事件！！！");
                if (animImageView != null) {
                    animImageView.updateLoaction(e);
                    animImageView.like();
                }
                RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_VOTE_TO_CLICK, new Object());
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mControlView.isIsVisibleWhenTouchDown()) {
                    mControlView.hide();
                } else {
                    mControlView.hideAfterTimeout();
                }

                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }
        });
    }

    /**
     * Delegates to the static reporter in VideoImmersionActivity2 with the given article and event
     * name.
     */
    private void reportClickEvent(Article a, String clickName) {
        VideoImmersionActivity2.reportClickEvent(a, clickName);
    }

    protected int getContentViewId() {
        return R.layout.video_immersion_darg_layout_2;
    }


    /**
     * Receives onVisible from show() and onHide from gone().
     */
    public interface OnCommentModeVisibleListener {
        void onVisible();

        void onHide();
    }


}
