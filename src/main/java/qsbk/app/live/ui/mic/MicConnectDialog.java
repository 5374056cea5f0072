package qsbk.app.live.ui.mic;


public class MicConnectDialog {
    public boolean showing;

    public boolean dismiss() {
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean show() {
        return false;
    }
}
