package qsbk.app.common.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A layer over a video player, shown when playing ends (share buttons, replay, next). A subclass
 * names its layout, which is inflated into it, and binds its views in initWidget().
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

    public void reset() {
    }
}
