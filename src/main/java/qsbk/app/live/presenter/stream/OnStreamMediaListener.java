/*
 * Marker type with no methods, extended by the audio-volume and connect listeners.
 */
package qsbk.app.live.presenter.stream;

public interface OnStreamMediaListener {

}
