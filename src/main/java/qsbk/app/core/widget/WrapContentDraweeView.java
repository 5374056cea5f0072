/*
 * Loads an image with Fresco and, when a dimension is wrap_content and no aspect ratio is set,
 * sizes the view from the image. A controller listener sets the aspect ratio from the width and
 * height of each intermediate and final image. In every other case setImageURI behaves as in
 * SimpleDraweeView.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 用于网路图片宽或高 wrap_content 的场景
 */
public class WrapContentDraweeView extends SimpleDraweeView {

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {

        // Layout params must already exist, because they are read directly here.
        final int width = getLayoutParams().width;
        final int height = getLayoutParams().height;

        /*
          宽、高都不是自适应时或者自适应是调用此方法前已经设置了 aspectRatio
         */
        if ((width >= -1 && height >= -1)
                || ((width == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) && getAspectRatio() > 0)) {
            // MATCH_PARENT is -1 and fixed sizes are larger, so only WRAP_CONTENT (-2) on a side
            // can skip this branch, and only while no aspect ratio is set.
            super.setImageURI(uri, callerContext);
            return;
        }

        /*
          自适应且 aspectRatio 未设置
         */
        DraweeController controller = ((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setControllerListener(mControllerListener)
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        // The old controller is handed to the builder so Fresco can reuse it, and the listener
        // below is attached to the new one.
        setController(controller);
    }

    /**
     * Fresco calls this for intermediate and final images, so the size can adjust before the full
     * image arrives.
     */
    private final ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            updateViewSize(imageInfo);

        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            updateViewSize(imageInfo);
        }
    };

    /**
     * Example: a 300 × 200 image gives an aspect ratio of 1.5, so a view 600 px wide with
     * wrap_content height measures 400 px tall. A null imageInfo leaves the ratio unchanged.
     */
    void updateViewSize(ImageInfo imageInfo) {
        if (imageInfo != null) {
            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }
}
