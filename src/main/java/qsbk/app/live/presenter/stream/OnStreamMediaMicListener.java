/*
 * Opens, closes, prepares and queries a mic connection on a channel.
 */
package qsbk.app.live.presenter.stream;

public interface OnStreamMediaMicListener {
    void openMicConnect(int type, String channel, String uid, String token);
    void closeMicConnect();
    void initMicConnect();
    boolean isMicConnecting();
}
