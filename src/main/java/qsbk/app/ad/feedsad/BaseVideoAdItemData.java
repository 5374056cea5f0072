package qsbk.app.ad.feedsad;

import android.content.Context;

/**
 * An ad item that plays a video in the immersive list: the player reports its start, progress in
 * percent, errors and completion.
 */
public abstract class BaseVideoAdItemData extends BaseAdItemData {
    public abstract String getVideo();

    /** Width divided by height of the video. */
    public abstract float getVideoAspectRatio();

    public abstract void onStart(Context context);

    public abstract void onVideoProgress(int percent);

    public abstract void onError(Context context, int what, int extra);

    public abstract void onVideoPlayComplete(Context context);
}
