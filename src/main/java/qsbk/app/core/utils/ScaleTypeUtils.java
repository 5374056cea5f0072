package qsbk.app.core.utils;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 修改资源显示布局。
 */
public class ScaleTypeUtils {

    /**
     * A Fresco scale type chosen by screen shape. On screens taller than 16:9 it center-crops the
     * image. Otherwise it fits the image to the parent's width and aligns it to the bottom edge.
     */
    public static class ScaleTypeFitXBottom extends ScalingUtils.AbstractScaleType {
        public static final ScalingUtils.ScaleType INSTANCE = new ScaleTypeFitXBottom();

        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
            int sw = WindowUtils.getScreenExactWidth();
            int sh = WindowUtils.getScreenExactHeight();

            // For example, 1080×2340 gives 17280 < 21060, which is true, while 1080×1920 gives
            // 17280 < 17280, which is false, so exact 16:9 uses the fit-width branch.
            boolean infinityDisplay = sw * 16 < sh * 9;

            LogUtils.d("ScaleTypeUtils", "screen width=" + sw + " height=" + sh + ", child width=" + childWidth + " height=" + childHeight + ", infinity display is " + infinityDisplay + ", scale type is " + (infinityDisplay ? "centerCrop" : "fitXBottom"));

            float dx;
            float dy;

            if (infinityDisplay) {
                // Center-crop uses the larger scale on both axes. In the else branch scaleX is
                // already the larger one, and the overflow is split evenly on the cropped axis.
                if (scaleY > scaleX) {
                    scaleX = scaleY;


                    dx = parentRect.left +  (parentRect.width() - childWidth * scaleX) * 0.5f;
                    dy = parentRect.top;
                } else {
                    dx = parentRect.left;
                    dy = parentRect.top +  (parentRect.height() - childHeight * scaleX) * 0.5f;
                }

            } else {
                dx = parentRect.left;
                // Width is fitted and the image's bottom edge sits on the parent's bottom edge.
                // For example, a parent 2000 high and a child 1000 high at a scale of 1.5 give dy
                // = top + 500, and a taller image is cropped at the top.
                dy = parentRect.top + (parentRect.height() - childHeight * scaleX);
            }

            outTransform.setScale(scaleX, scaleX);
            // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel.
            outTransform.postTranslate((int)(dx + 0.5f), (int)(dy + 0.5f));
        }
    }
}
