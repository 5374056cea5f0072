package qsbk.app.live.widget.level;

public class LevelUpView {
}
