/*
 * Shows a video article full screen with a comment panel that can be dragged up from the footer.
 * Tapping a sub-comment slides a comment detail layer over the panel. bindArticleAndShow takes the
 * article from an immersion cell, moves the cell's player into this view and opens the panel. The
 * FooterDragLayout callbacks check commentDetaiShow to decide which container is dragged and which
 * proxy is told to show or hide. The comment list is loaded only after the panel's resize ends,
 * and the whole view hides itself when a step-1 resize finishes.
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
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.AnimImageView;
import qsbk.app.common.widget.AspectRatioImageView;
import qsbk.app.common.widget.Immersion.FooterDragLayout;
import qsbk.app.common.widget.listener.CircleCommentDetailClickListener;
import qsbk.app.common.widget.video.VideoImmersionNoNextOverlay;
import qsbk.app.common.widget.video.immersion2.CircleImmersionCell;
import qsbk.app.common.widget.video.immersion2.OnImmersionHostListener;
import qsbk.app.common.widget.video.immersion2.VideoGestureLayout2;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.qarticle.detail.slide.CircleCommentDetialListHolderProxy;
import qsbk.app.qarticle.detail.slide.CircleCommentListHolderProxy;
import qsbk.app.utils.KeyboardUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.SchedulerUtils;
import qsbk.app.utils.UIHelper;

/**
 * Handles the no-next overlay's buttons and sub-comment taps coming from the comment list proxy.
 */
public class CircleCommentsWithVideoHolder implements VideoImmersionNoNextOverlay.OnOverlayButtonClick
		, CircleCommentDetailClickListener{
 	public static final String TAG = "immersion_video_comment";
    private View backView;
 	private AnimImageView animImageView;
	private FooterDragLayout mFooterDragLayout;
	// 评论列表窗口
	private View mCommentListContainer;
	FrameLayout mCommentLayout;
	// 评论详情窗口
	private View mCommentDetailContainer;
	FrameLayout mCommentDetailLayout;

	View mCommentListCloseView;
	View mCommentDetailCloseView;
	
	OnImmersionHostListener mListener;

	/**
	 * Set by bindArticleAndShow and cleared the first time a non-step-1 resize ends while no
	 * detail is open, so the list is loaded once per article and only after the panel has settled.
	 */
	private boolean newArticleBind;
	// 评论列表控制器
	CircleCommentListHolderProxy mCommentListHolder;
	// 评论详情控制器
	CircleCommentDetialListHolderProxy mCommentDetailViewHolder;

	// 视频播放
	ImmersionDragControlView mControlView;
	VideoImmersionNoNextOverlay mOverlayView;

	AspectRatioImageView mVideoPreView;
	public QBPlayerView mVideoPlayerView;
	// 手势
	private GestureDetector gestureDetector;

	CircleArticle mCircle;
    /**
     * Top margin for the back button, kept so initBackViewMarginTop can apply it once backView
     * exists.
     */
    private int mBackViewTopMarin;
	/**
	 * True from the start of showCommentDetail until the close animation ends; every drag callback
	 * switches on it.
	 */
	private boolean commentDetaiShow;
 	VideoGestureLayout2 mVideoGestureLayout;
	/**
	 * The last tapped sub-comment, reused to reopen the detail when a drag on it is released
	 * downward.
	 */
	private CircleComment mTopComment;
	private Activity mActivity;
    private final View contentView;
    private boolean isShow;

    /**
     * The root starts invisible, and each setVisibility call is mirrored to VdsAgent so its
     * tracking matches the real state.
     */
    public CircleCommentsWithVideoHolder(FragmentActivity activity, ViewGroup contentView, OnImmersionHostListener listener){
        mActivity = activity;
        mListener = listener;
        this.contentView = contentView;
        contentView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(contentView, View.INVISIBLE);
        initWidget(contentView);
    }

	private void initWidget(View contentView) {

        animImageView = (AnimImageView) contentView.findViewById(R.id.anim_imageview_id);

        mCommentListContainer = contentView.findViewById(R.id.comments_container);
        mCommentLayout = (FrameLayout) contentView.findViewById(R.id.comments_content);
		mCommentDetailContainer = contentView.findViewById(R.id.comment_detail_container);
        mCommentDetailLayout = (FrameLayout) contentView.findViewById(R.id.comment_detail_content);

        mCommentListCloseView = contentView.findViewById(R.id.comment_list_close);

		mOverlayView = (VideoImmersionNoNextOverlay) contentView.findViewById(R.id.overlay);
		mOverlayView.setOnOverlayButtonClicklistener(this);
		mVideoPreView = (AspectRatioImageView) contentView.findViewById(R.id.video_preview);
		mVideoPlayerView = (QBPlayerView) contentView.findViewById(R.id.video_player_view);
		mVideoPlayerView.setVideoSizeMode(2);
		mVideoPlayerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
			@Override
			public void onPlayStateChanged(IQBPlayer videoView, int playState, int arg2) {
				super.onPlayStateChanged(videoView, playState, arg2);
			}

			@Override
			public void onControlLayerVisible(int visible) {
				// The back button's selected state follows the player's control layer: it is
				// selected only while that layer is visible.
				backView.setSelected(visible == View.VISIBLE);
			}
		});
		mControlView = (ImmersionDragControlView) contentView.findViewById(R.id.iplayer_control_view);
		mVideoGestureLayout = (VideoGestureLayout2) contentView.findViewById(R.id.iplayer_guesture_view);
        gestureDetector = getGestureDetector(contentView.getContext());
		mVideoGestureLayout.setGestureDetector(gestureDetector);

		mCommentListCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				VdsAgent.onClick(this, v);
				// Closing the list grows the header to full size; the step-1 resize end then hides
				// the whole view.
				mFooterDragLayout.animateHeaderToMaxSize();
			}
		});

        mCommentDetailCloseView = contentView.findViewById(R.id.comment_detail_close);
        mCommentDetailCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                closeCommentDetail();
            }
        });
        mFooterDragLayout = (FooterDragLayout) contentView.findViewById(R.id.drag_layout);
	    mFooterDragLayout.setOnHeaderResizeListener(new FooterDragLayout.OnHeaderResizeListener(){

            @Override
            public void onHeaderResizeStart(int step) {
                // The 0 calls made here pair with the 100 calls made in onHeaderResizeEnd for the
                // same step.
                if(step == 1){
                    getCommentListHolder().onHide(0);
                }
                if(step == 2){
                    getCommentListHolder().onShow(0);
                }
            }
            @Override
            public void onHeaderResizeEnd(int step) {
                // Step 1 finishes hiding the list and hides this view. Any other step binds the
                // pending article, but only when a new one is waiting and the detail layer is not
                // covering the list.
                if(step == 1){
                    getCommentListHolder().onHide(100);
                    hide();
                }else{
                    if(newArticleBind && !commentDetaiShow){
                        newArticleBind = false;
                        getCommentListHolder().setCircle(mCircle);
                        getCommentListHolder().onShow(100);
                    }
                }
            }
            @Override
            public boolean willResizeHeader() {
                return !commentDetaiShow;
            }
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if(commentDetaiShow){
                    return child == mCommentDetailContainer;
                }else{
                    return child == mCommentListContainer;
                }
            }
            @Override
            public boolean willProcessDragEvent() {
                if(commentDetaiShow){
                    return !getCommentDetailHolder().canViewScrollUp();
                }else{
                    return !getCommentListHolder().canViewScrollUp();
                }

            }
            @Override
            public View getDragableChild() {
                if(commentDetaiShow){
                    return mCommentDetailContainer;
                }else{
                    return mCommentListContainer;
                }
            }
            @Override
            public void onViewDragRelease(View child, boolean toTop) {
                if(commentDetaiShow){
                    if(toTop){
                        closeCommentDetail();
                    }else {
                        showCommentDetail(mCircle, mTopComment);
                    }
                }else{
                    if(toTop){
                        mFooterDragLayout.animateHeaderToMaxSize();
                    }else {
                        mFooterDragLayout.animateHeaderToMinSize();
                    }
                }
            }
        });
        backView = contentView.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                onBack();
            }
        });
        if(mBackViewTopMarin > 0){
            initBackViewMarginTop();
        }
	}

	/**
	 * Built lazily into an emptied frame. Passing this as the click listener routes sub-comment
	 * taps to onSubCommentClick. The cast holds because the constructor only accepts a
	 * FragmentActivity.
	 */
	public CircleCommentListHolderProxy getCommentListHolder() {
		if (mCommentListHolder == null) {
			mCommentLayout.removeAllViews();
			mCommentListHolder = new CircleCommentListHolderProxy((FragmentActivity) mActivity, mCommentLayout, this);
		}
		return mCommentListHolder;
	}

	/**
	 * Built lazily like the list proxy, but with no click listener.
	 */
	public CircleCommentDetialListHolderProxy getCommentDetailHolder() {
		if (mCommentDetailViewHolder == null) {
			mCommentDetailLayout.removeAllViews();
			mCommentDetailViewHolder = new CircleCommentDetialListHolderProxy((FragmentActivity) mActivity, mCommentDetailLayout);
		}
		return mCommentDetailViewHolder;
	}
	 
	/**
	 * The flag is cleared only when the slide-down animation ends, so drags during the animation
	 * still target the detail layer. ensureDragableView then re-reads getDragableChild, which now
	 * returns the list container.
	 */
	private void closeCommentDetail() {
        KeyboardUtils.hideSoftInput(mActivity);
		SchedulerUtils.runInMain(new Runnable(){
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
	 * Only CircleArticle items are bound. Player and preview take the video's aspect ratio, and
	 * the preview image is requested at half the screen width in both dimensions.
	 * switchPlayerToTarget moves the cell's player into mVideoPlayerView.
	 */
	private void onCircleBind(CircleImmersionCell cell) {
		Object item = cell.getItem();
		if(item instanceof CircleArticle){
			mCircle = (CircleArticle)item;
		   mVideoPlayerView.setMinWidth(10);
		   mVideoPlayerView.setVideoSizeMode(4);
		   mVideoPlayerView.setAspectRatio(mCircle.video.getAspectRatio());
		   mVideoPreView.setResizeMode(0);
		   mVideoPreView.setAspectRatio(mCircle.video.getAspectRatio());
		   mControlView.defaultDuration = mCircle.video.getDurationMS();
		   FrescoImageloader.displayImage(mVideoPreView, mCircle.video.picUrl, null, false, UIHelper.getScreenWidth() / 2, UIHelper.getScreenWidth() / 2);
		   QBPlayerView.switchPlayerToTarget(cell.playerView, mVideoPlayerView);
		}
	}


	/**
	 * On the first call it sets the flag, starts sliding the layer up and binds the detail once
	 * the animation ends. While the layer is already shown, it only animates back to the top and
	 * keeps the existing content.
	 */
	public void showCommentDetail(final CircleArticle circle, final CircleComment topComment) {
		if(!commentDetaiShow) {
			commentDetaiShow = true;
            getCommentDetailHolder().onShow(0);
			mFooterDragLayout.animateDragableViewToTop(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					getCommentDetailHolder().onBind(circle, topComment, null);
					getCommentDetailHolder().onShow(100);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}else{
			mFooterDragLayout.animateDragableViewToTop();
		}
	}

	public void reset() {
		// Clears the video source before resetting the player.
		mVideoPlayerView.setVideo("");
		mVideoPlayerView.reset();
	}

	public void init() {
		gone();
	}

	/**
	 * Leaves the drag layout as it is, resets the comment list, hides the root and notifies the
	 * visibility listener if one is set.
	 */
	public void gone() {
	    isShow = false;
        KeyboardUtils.hideSoftInput(mActivity);
        getCommentListHolder().reset();
        contentView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(contentView, View.INVISIBLE);
        if(mOnCommentModeVisibleListener != null){
            mOnCommentModeVisibleListener.onHide();
        }
	}

	/**
	 * Does not change root visibility; bindArticleAndShow makes the root visible before calling
	 * this.
	 */
	public void show(){
	    isShow = true;
	    mFooterDragLayout.animateHeaderToMinSize();
        if(mOnCommentModeVisibleListener != null){
            mOnCommentModeVisibleListener.onVisible();
        }
    }

	public void hide(){
		// Loading an empty url replaces the last article's preview before the view is hidden.
		FrescoImageloader.displayImage(mVideoPreView, "", null);
		gone();
	}

	/**
	 * Returns true when it consumes back: first by closing an open detail, then through the list's
	 * own back handling, otherwise by growing the header, whose resize end hides the view. If the
	 * root is not on screen, it forces it invisible and returns false so the host handles back.
	 */
	public boolean onBack() {
		if (contentView.isShown()) {
			if (getCommentDetailHolder() != null && commentDetaiShow) {
				closeCommentDetail();
				return true;
			}

			if (getCommentListHolder() != null && getCommentListHolder().onBackPressed()) {
				return true;
			}
			mFooterDragLayout.animateHeaderToMaxSize();
			return true;
		} else {
            contentView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(contentView, View.INVISIBLE);
            return false;
		}
	}

	/**
	 * The header is forced to max before binding, so show() animates down from the full-size
	 * video. newArticleBind is set before show() so the resize end loads the list for this
	 * article.
	 */
	public void bindArticleAndShow(CircleImmersionCell cell) {
		contentView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(contentView, View.VISIBLE);
		mFooterDragLayout.forceHeaderMax();
		onCircleBind(cell);
		newArticleBind = true;
		show();
	}

    @Override
    public void onWxShareClick(View v) {
        // Each share button forwards the current article to the host with a fixed int code that
        // the host interprets.
        mListener.onCircleShareTo(mCircle, 4);
    }

    @Override
    public void onPYQShareClick(View v) {
        mListener.onCircleShareTo(mCircle, 8);
    }

    @Override
    public void onQQShareClick(View v) {
        mListener.onCircleShareTo(mCircle, 3);
    }

    @Override
    public void onReplayClick(View v) {
        // Restarts playback after completion, as used by the overlay's replay button.
        mVideoPlayerView.clearCompletedAndPlay();
    }

    @Override
    public void onNext() {

    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Pauses the player when the host stops; resume() starts it again.
     */
    public void onStop() {
		if(mVideoPlayerView != null){
			mVideoPlayerView.pause();
		}
    }

    public void resume() {
		if(mVideoPlayerView != null){
			mVideoPlayerView.play();
		}
    }

    /**
     * Only proxies that were already created are destroyed; calling the getters here would build
     * new ones.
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
     * Applies the margin immediately if backView already exists.
     */
    public void setBackViewTopMargin(int topMargin){
        mBackViewTopMarin = topMargin;
        initBackViewMarginTop();
    }

    private void initBackViewMarginTop() {
        if(backView != null){
            // The cast expects backView's parent to supply margin params. When none are set,
            // wrap-content margin params are created.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backView.getLayoutParams();
            lp  = lp != null ? lp : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = mBackViewTopMarin;
            backView.setLayoutParams(lp);
        }
    }

	@Override
	public void onSubCommentClick(View v, CircleArticle article, CircleComment comment) {
		mTopComment = comment;
		showCommentDetail(article, comment);
	}

	/**
	 * A single tap hides the controls if they were visible at touch down, and otherwise shows them
	 * with a timed hide. A double tap plays the like animation at the touch point and posts a vote
	 * event on the RxBus.
	 */
	private GestureDetector getGestureDetector(Context context) {
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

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
				public boolean onDoubleTapEvent(MotionEvent e) {
					return super.onDoubleTapEvent(e);
				}
			}
		);
	}

	protected int getContentViewId() {
		return R.layout.video_immersion_darg_layout_2;
	}

	public void setOnCommentModeVisibleListener(OnCommentModeVisibleListener listener){
        mOnCommentModeVisibleListener = listener;
    }

	/**
	 * Optional listener; show() and gone() check it for null before calling it.
	 */
	OnCommentModeVisibleListener mOnCommentModeVisibleListener;
    public interface OnCommentModeVisibleListener{
        void onVisible();
        void onHide();
    }

    /**
     * Reflects the last show() or gone() call, not root visibility; onBack checks isShown instead.
     */
    public boolean isShow() {
        return isShow;
    }
}
