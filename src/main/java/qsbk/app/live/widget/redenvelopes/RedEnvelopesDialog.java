package qsbk.app.live.widget.redenvelopes;

public class RedEnvelopesDialog {
}
