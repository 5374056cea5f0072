package qsbk.app.common.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A layer over a video player (the end-of-video share and replay buttons, for example): it
 * inflates its layout into itself, then looks up its views in initWidget.
 */
public abstract class VideoOverlay extends FrameLayout {

    public VideoOverlay(Context context) {
        this(context, null);
    }

    public VideoOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initWidget();
    }

    public abstract int getLayoutId();

    protected abstract void initWidget();

    public abstract void show();

    public abstract void hide();

    /** Back to the state before the first show; overlays with state of their own override this. */
    public void reset() {
    }
}
