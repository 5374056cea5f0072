/*
 * A centred text view that starts hidden. showError sets the message and shows it, dismiss hides
 * it again, and isShow reports whether it is up.
 */
package qsbk.app.common.widget.video.immersion2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The layer over a player that shows why the video could not play.
 */
public class VideoErrorLayout2 extends TextView {
    public VideoErrorLayout2(Context context) {
        this(context, null);
    }

    public VideoErrorLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // It is GONE rather than INVISIBLE, so it takes no space until an error arrives.
        setVisibility(GONE);
    }

    public void showError(String message) {
        setText(message);
        setVisibility(VISIBLE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
