/*
 * Callback reporting whether the user on a given stream is talking.
 */
package qsbk.app.live.presenter.stream;

public interface OnStreamMediaAudioVolumeListener extends OnStreamMediaListener {
    void onUserTalking(String streamID, boolean talking);
}
