package qsbk.app.common.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The layer over a picture or video that could not load: why, and a retry text the screen
 * listens to (retryView).
 */
public class VideoErrorLayout extends LinearLayout {
    private final TextView messageView;
    public final TextView retryView;

    public VideoErrorLayout(Context context) {
        this(context, null);
    }

    public VideoErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        retryView = new TextView(context);
        retryView.setTextColor(Color.WHITE);
        retryView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the reason and the retry text. */
    public void onError(String message, String retryText) {
        messageView.setText(message);
        retryView.setText(retryText);
        setVisibility(VISIBLE);
    }
}
