package qsbk.app.live.widget.game;

public class GameWebHelpDialog {
}
