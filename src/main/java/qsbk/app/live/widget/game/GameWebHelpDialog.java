package qsbk.app.live.widget.game;


public class GameWebHelpDialog {
    public boolean show() {
        return false;
    }
}
