package qsbk.app.live.ui.mic;

public class MicConnectDialog {
}
