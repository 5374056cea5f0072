/*
 * Starts and stops pushing a stream and updates its encode parameters.
 */
package qsbk.app.live.presenter.stream;

public interface OnStreamMediaPushListener {
    boolean isPushing();
    void startPush(String url, String ttvType);
    void stopPush(boolean clearLastFrame);
    void updateVideoEncodeParam();
}
