package qsbk.app.core.model;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.Serializable;

/**
 * An event shown in a room: a picture (or a web picture) in a corner ("top-right" or the other
 * side), which opens its page; a web event (transparent 1) opens full screen. width and height
 * are parts of the screen, in percent.
 */
public class Activity implements Serializable {
    public String picUrl;
    public String picWebUrl;
    public String redirectUrl;
    public String position;
    public int transparent;
    public int width;
    public int height;

    public boolean isValid() {
        return !TextUtils.isEmpty(picUrl) || !TextUtils.isEmpty(picWebUrl);
    }

    public boolean isWebActivity() {
        return !TextUtils.isEmpty(picWebUrl);
    }

    public FrameLayout.LayoutParams getFrameLayoutParams(int screenWidth, int screenHeight) {
        int w = width > 0 ? screenWidth * width / 100 : FrameLayout.LayoutParams.WRAP_CONTENT;
        int h = height > 0 ? screenHeight * height / 100 : FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.TOP | ("top-right".equals(position) ? Gravity.END : Gravity.START);
        return params;
    }
}
