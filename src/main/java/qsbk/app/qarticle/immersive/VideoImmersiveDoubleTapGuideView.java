package qsbk.app.qarticle.immersive;

import android.content.Context;
import android.widget.ImageView;

import qsbk.app.R;
import qsbk.app.common.widget.CommonGuideLayout;

/**
 * The guide over the immersive video list that shows how to double-tap to like a video.
 */
public class VideoImmersiveDoubleTapGuideView extends CommonGuideLayout {

    public VideoImmersiveDoubleTapGuideView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_video_immersive_double_tap_guide;
    }

    @Override
    protected int getAnimResId() {
        return R.drawable.anim_video_immersive_double_tap_guide;
    }

    @Override
    protected ImageView initAnimateView() {
        return findViewById(R.id.iv_guide_anim);
    }
}
