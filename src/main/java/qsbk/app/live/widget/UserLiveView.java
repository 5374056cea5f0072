/*
 * Shows a user's name, an animated live-status icon and a background image that slowly pans once
 * loaded. setUserInfo sets the name, loads the raw animation, and for a non-empty URL loads the
 * background through a Fresco controller whose final-image callback starts a TransformImageView
 * blend from ScaleTypeCenterTop to ScaleTypeCenterBottom. Both scale types use the larger fit
 * ratio so the image covers the view, and they differ only in vertical offset.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import qsbk.app.core.provider.ImageProviderHelper;
import qsbk.app.live.R;

/**
 * 主播直播背景
 * 这个View已废弃
 */
@Deprecated
public class UserLiveView extends RelativeLayout {
    TextView name;
    TransformImageView userBg;
    SimpleDraweeView living;

    public UserLiveView(Context context) {
        this(context, null);
    }

    public UserLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.user_live_view, this);
        name = (TextView) view.findViewById(R.id.name);
        userBg = (TransformImageView) view.findViewById(R.id.user_bg);
        living = (SimpleDraweeView) view.findViewById(R.id.living);
    }


    public void setUserInfo(String userName, String url) {
        name.setText(userName);
        ImageProviderHelper.loadAnimOfRaw(living, R.raw.ic_user_living_status);
        // With an empty URL the background keeps whatever controller and image it already had.
        if (!TextUtils.isEmpty(url)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // The pan begins only once the final image is displayed.
                            userBg.startTransform(new ScaleTypeCenterTop(), new ScaleTypeCenterBottom());
                        }
                    })
                    .setOldController(userBg.getController())
                    .build();
            userBg.setController(controller);
        }
    }

    public static class ScaleTypeCenterTop extends ScalingUtils.AbstractScaleType {
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
            float scale, dx, dy;
            // The larger ratio makes the image cover the parent. Example: parent 400x300, child
            // 400x200 gives scaleX 1 and scaleY 1.5, so scale 1.5, scaled width 600, and dx =
            // 0.5*(400-600) = -100 centers it horizontally.
            if (scaleY > scaleX) {
                scale = scaleY;
                dx = parentRect.left + 0.5f * (parentRect.width() - scale * childWidth);
                dy = parentRect.top;
            } else {
                // The width fits exactly here, so the image aligns to the left and top and extra
                // height hangs below.
                scale = scaleX;
                dx = parentRect.left;
                dy = parentRect.top;
            }

            outTransform.setScale(scale, scale);
            // Adding 0.5 before the int cast rounds the offsets to whole pixels.
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }
    }

    public static class ScaleTypeCenterBottom extends ScalingUtils.AbstractScaleType {
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
            float scale, dx, dy;
            if (scaleY > scaleX) {
                scale = scaleY;
                dx = parentRect.left + 0.5f * (parentRect.width() - scale * childWidth);
                // The offset is minus the parent height whatever the image height: with a 300-high
                // parent and an 800-high scaled image, rows 300 to 600 fill the view.
                dy = -parentRect.height();
            } else {
                scale = scaleX;
                dx = parentRect.left;
                dy = -parentRect.height();
            }

            outTransform.setScale(scale, scale);
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (userBg != null)
            userBg.stopTransform();
    }
}
