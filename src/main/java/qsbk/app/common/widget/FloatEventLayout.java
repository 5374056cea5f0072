/*
 * Shows a floating promotional image and, separately, slides a target view out while a list
 * scrolls. setData prefetches the item's picture into Fresco's bitmap cache, and when that
 * prefetch delivers a result on the UI thread, display makes the layout visible and binds a Drawee
 * controller. The first image set for a given item id plays a scale animation once, and a
 * shared-preferences flag remembers that it has played. The nested FloatScrollListener uses the
 * target view's enabled flag as shared state between its scroll callbacks and its posted slide
 * tasks.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.SplashAdManager;
import qsbk.app.utils.ToastAndDialog;

/**
 * 浮动提示的浮层View封装
 */
public class FloatEventLayout extends FrameLayout {
    QBImageView mImageView;
    SplashAdManager.SplashAdItem mItem;
    /**
     * Milliseconds to wait after scrolling stops before the slide-in runs.
     */
    private static final int ANIMATION_DELAY = 1000;
    /**
     * Length of both slide animations, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;
    ImageView mCloseView;
    /**
     * Kept so the current prefetch can be closed when a new item replaces it or when the view
     * leaves the window.
     */
    DataSource<Void> dataSource;

    public FloatEventLayout(Context context) {
        this(context, null);
    }

    public FloatEventLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_float_event, this, true);
        mImageView = (QBImageView) findViewById(R.id.image);
        mCloseView = (ImageView) findViewById(R.id.close);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases any prefetch still in flight once the view is no longer in a window.
        if (null != dataSource) dataSource.close();
    }

    /**
     * Bridges prefetch completion to display. On failure nothing happens, so the layout keeps its
     * current visibility.
     */
    class PrefetchSubscriber extends BaseDataSubscriber {

        @Override
        protected void onNewResultImpl(DataSource dataSource) {
            display();
        }

        @Override
        protected void onFailureImpl(DataSource dataSource) {

        }
    }

    public void setData(SplashAdManager.SplashAdItem item) {
        // A null or closed item returns early and leaves the previous item and its prefetch
        // untouched.
        if (null == item || item.isClosed()) return;
        mItem = item;
        ImageRequest request = ImageRequest.fromUri(item.picUrl);
        // The earlier item's prefetch is closed before the new one is stored in its place.
        if (null != dataSource) dataSource.close();
        dataSource = Fresco.getImagePipeline()
            .prefetchToBitmapCache(request, null);
        // The callback runs on the UI thread, which display needs because it changes view
        // visibility and sets the controller.
        dataSource.subscribe(new PrefetchSubscriber(), UiThreadImmediateExecutorService.getInstance());
        mCloseView.setVisibility(mItem.allowClose ? View.VISIBLE : View.GONE);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Only notifies the item. The layout does not hide itself here.
                mItem.onClose();
            }
        });
    }

    /**
     * Runs after the prefetch succeeds, so the request below can be served from the bitmap cache
     * the prefetch filled.
     */
    private void display() {
        if (null == mItem) return;
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        ImageRequest request = ImageRequest.fromUri(mItem.picUrl);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setControllerListener(new MyControllerListener())
            .setAutoPlayAnimations(true)
            .setOldController(mImageView.getController())
            .build();
        mImageView.setController(controller);
    }

    public class MyControllerListener extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(
            String id,
            ImageInfo imageInfo,
            Animatable animatable) {
            // The final image goes through the same path as an intermediate image. The preference
            // flag then makes sure the animation starts at most once for both callbacks together.
            onIntermediateImageSet(id, imageInfo);
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            if (null == mItem) return;
            // The key is built per item, e.g. an id of 42 gives "activity_notification_anim_42".
            // The flag is written before the animation starts, so a later callback for the same id
            // reads true and skips it.
            if (!SharePreferenceUtils.getSharePreferencesBoolValue("activity_notification_anim_" + mItem.id)) {
                SharePreferenceUtils.setSharePreferencesValue("activity_notification_anim_" + mItem.id, true);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.activity_btn_scale);
                animation.setInterpolator(new ToastAndDialog.Lofter());
                mImageView.startAnimation(animation);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {

        }
    }

    /**
     * Subclasses decide through handleScrollEvent whether scroll-state changes are acted on at
     * all. While the view is enabled it counts as "should be shown"; while disabled it counts as
     * "hidden during scroll".
     */
    public static abstract class FloatScrollListener implements AbsListView.OnScrollListener {
        final SlideRightInTask in;
        final SlideRightOutTask out;
        View targetView;

        public FloatScrollListener(View targetView) {
            this.targetView = targetView;
            in = new SlideRightInTask(this.targetView, ANIMATION_DURATION, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view is made visible when the slide-in starts, because it was GONE after
                    // the last slide-out.
                    targetView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(targetView, View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            out = new SlideRightOutTask(this.targetView, ANIMATION_DURATION, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden once it has slid off screen, which is the state the
                    // slide-in task requires before it will run.
                    targetView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(targetView,View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!handleScrollEvent()) return;
            TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);

            TranslateAnimation out = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);
            in.setDuration(ANIMATION_DURATION);
            out.setDuration(ANIMATION_DURATION);

            // Idle: slide the view back in after a delay; scrolling: slide it out
            if (SCROLL_STATE_IDLE == scrollState) {
                // Cancels a slide-out that was posted but has not run yet.
                targetView.removeCallbacks(FloatScrollListener.this.out);
                // Re-enabling is what allows SlideRightInTask.run to start. If scrolling resumes
                // within the delay, the posted task is removed or sees the view disabled.
                targetView.setEnabled(true);
                // For example, if scrolling stops at time t, the slide-in begins at t+1000 ms,
                // unless scrolling starts again first.
                targetView.postDelayed(FloatScrollListener.this.in, ANIMATION_DELAY);
            } else {
                targetView.removeCallbacks(FloatScrollListener.this.in);
                // The slide-out is posted only on the first non-idle state. A TOUCH_SCROLL
                // followed by a FLING posts it once, because the second call finds the view
                // already disabled.
                if (targetView.isEnabled()) {
                    targetView.post(FloatScrollListener.this.out);
                }
                // Disabling here also satisfies the check in SlideRightOutTask.run, which requires
                // a disabled view.
                targetView.setEnabled(false);
            }
        }

        /**
         * Returning false makes onScrollStateChanged ignore the event entirely.
         */
        protected abstract boolean handleScrollEvent();

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        public static class SlideRightInTask implements Runnable {
            View view;
            /**
             * Moves x from one parent width to the right back to the view's own position, with no
             * vertical movement.
             */
            TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);

            public SlideRightInTask(View view) {
                this(view, 0, null);
            }

            public SlideRightInTask(View view, int duration, Animation.AnimationListener listener) {
                this.view = view;
                // A duration of zero or less keeps the animation's default duration.
                if (duration > 0) inAnim.setDuration(duration);
                if (null != listener) inAnim.setAnimationListener(listener);
            }

            @Override
            public void run() {
                // Does nothing if scrolling restarted (the view is disabled) or if the view is
                // already showing (not GONE).
                if (view.isEnabled() && view.getVisibility() == View.GONE)
                    view.startAnimation(inAnim);
            }
        }

        public static class SlideRightOutTask implements Runnable {
            View view;
            /**
             * Moves x from the view's own position to one parent width to the right, which pushes
             * it off screen.
             */
            TranslateAnimation outAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);

            public SlideRightOutTask(View view) {
                this(view, 0, null);
            }

            public SlideRightOutTask(View view, int duration, Animation.AnimationListener listener) {
                this.view = view;
                if (duration > 0)
                    outAnim.setDuration(duration);
                if (null != listener) outAnim.setAnimationListener(listener);
            }

            @Override
            public void run() {
                // Starts only while the view is still shown and disabled, so a posted slide-out
                // that runs after scrolling has stopped again does nothing.
                if (view.getVisibility() != View.GONE && !view.isEnabled())
                    view.startAnimation(outAnim);
            }
        }
    }
}
