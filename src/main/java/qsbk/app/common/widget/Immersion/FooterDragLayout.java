package qsbk.app.common.widget.Immersion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The comment mode of the immersive video: its first child is the header (the video), which
 * takes the whole height at its max size and a 16:9 strip at its min size; the other children
 * (the comment list, the comment detail) lie under it and are dragged up and down. The listener
 * decides which child drags, whether the header follows it, and what a release does.
 */
public class FooterDragLayout extends FrameLayout {
    /** Edges of a header resize: to its max size (the panel closes), to its min size (it opens). */
    public static final int EDGE_MAX = 1;
    public static final int EDGE_MIN = 2;
    private static final long ANIM_DURATION = 250;

    private OnHeaderResizeListener mListener;
    private View mDragableView;
    private int mHeaderHeight = -1;
    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartTranslation;
    private boolean mDragging;

    public FooterDragLayout(Context context) {
        this(context, null);
    }

    public FooterDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnHeaderResizeListener(OnHeaderResizeListener listener) {
        mListener = listener;
        ensureDragableView();
    }

    /** Takes the child that drags from the listener again (after a change of mode). */
    public void ensureDragableView() {
        if (mListener != null) {
            mDragableView = mListener.getDragableChild();
        }
    }

    private View getHeader() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int getMaxHeaderHeight() {
        return getHeight();
    }

    private int getMinHeaderHeight() {
        return Math.min(getWidth() * 9 / 16, getHeight() / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The panels start below the bottom edge, the header at its max size.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTranslationY() == 0 || child.getTranslationY() == oldh) {
                child.setTranslationY(h);
            }
        }
        if (mHeaderHeight < 0 || mHeaderHeight == oldh) {
            setHeaderHeight(h);
        }
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = height;
        View header = getHeader();
        if (header != null) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            params.height = height;
            header.setLayoutParams(params);
        }
        if (mDragableView != null && (mListener == null || mListener.willResizeHeader())) {
            mDragableView.setTranslationY(height);
        }
    }

    /** The header at its max size at once, the panels hidden; no listener call. */
    public void forceHeaderMax() {
        ensureDragableView();
        if (getHeight() > 0) {
            setHeaderHeight(getMaxHeaderHeight());
        } else {
            mHeaderHeight = -1;
        }
    }

    public void animateHeaderToMaxSize() {
        animateHeaderTo(getMaxHeaderHeight(), EDGE_MAX);
    }

    public void animateHeaderToMinSize() {
        animateHeaderTo(getMinHeaderHeight(), EDGE_MIN);
    }

    private void animateHeaderTo(final int target, final int edge) {
        ensureDragableView();
        if (mListener != null) {
            mListener.onHeaderResizeStart(edge);
        }
        int from = mHeaderHeight < 0 ? getMaxHeaderHeight() : mHeaderHeight;
        if (mDragableView != null) {
            from = (int) mDragableView.getTranslationY();
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(animation -> setHeaderHeight((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setHeaderHeight(target);
                if (mListener != null) {
                    mListener.onHeaderResizeEnd(edge);
                }
            }
        });
        animator.start();
    }

    public void animateDragableViewToTop() {
        animateDragableViewToTop(null);
    }

    /** Slides the dragging child up to the header's min size (the comment detail opens). */
    public void animateDragableViewToTop(Animator.AnimatorListener listener) {
        animateDragableViewTo(getMinHeaderHeight(), listener);
    }

    /** Slides the dragging child down out of sight (the comment detail closes). */
    public void animateDragableViewToBottom(Animator.AnimatorListener listener) {
        animateDragableViewTo(getHeight(), listener);
    }

    private void animateDragableViewTo(int translationY, Animator.AnimatorListener listener) {
        ensureDragableView();
        if (mDragableView == null) return;
        android.view.ViewPropertyAnimator animator = mDragableView.animate().translationY(translationY).setDuration(ANIM_DURATION);
        animator.setListener(listener);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListener == null) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                ensureDragableView();
                if (mDragableView != null && ev.getY() - mDownY > mTouchSlop
                        && ev.getY() > mDragableView.getTranslationY()
                        && mListener.willProcessDragEvent()
                        && mListener.tryCaptureView(mDragableView, ev.getPointerId(0))) {
                    mDragging = true;
                    mDownY = ev.getY();
                    mDragStartTranslation = mDragableView.getTranslationY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging || mDragableView == null) {
            return super.onTouchEvent(event);
        }
        float translation = Math.max(getMinHeaderHeight(), mDragStartTranslation + event.getY() - mDownY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mListener.willResizeHeader()) {
                    setHeaderHeight((int) translation);
                } else {
                    mDragableView.setTranslationY(translation);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A drag past a quarter of the room below the min header closes.
                boolean toClose = translation - getMinHeaderHeight() > (getHeight() - getMinHeaderHeight()) / 4f;
                mListener.onViewDragRelease(mDragableView, toClose);
                return true;
        }
        return true;
    }

    public interface OnHeaderResizeListener {
        /** Whether the header follows the drag (list mode) or stays (detail mode). */
        boolean willResizeHeader();

        void onHeaderResizeStart(int edge);

        void onHeaderResizeEnd(int edge);

        boolean tryCaptureView(View child, int pointerId);

        /** Whether the layout takes the drag over (the panel's list can't scroll further up). */
        boolean willProcessDragEvent();

        View getDragableChild();

        void onViewDragRelease(View child, boolean toClose);
    }
}
