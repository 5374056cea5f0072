/*
 * Callbacks for buffering, connection, error and room-entry events of a stream.
 */
package qsbk.app.live.presenter.stream;

public interface OnStreamMediaConnectListener extends OnStreamMediaListener {
    void onBuffering();
    void onConnect();
    void onError();
    void onEnterRoom();
}
