/*
 * Camera controls and change notifications a stream engine presenter exposes.
 */
package qsbk.app.live.presenter.stream;

public interface OnStreamMediaCameraListener {
    void onCameraStatusChanged();
    void onCameraParamsChanged();
    void openCamera();
    void closeCamera();
    boolean isCameraEnabled();
    void switchCamera();
    void onResume();
}
