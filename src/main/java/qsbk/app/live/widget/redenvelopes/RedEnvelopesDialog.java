package qsbk.app.live.widget.redenvelopes;


public class RedEnvelopesDialog {
    public boolean show() {
        return false;
    }
}
