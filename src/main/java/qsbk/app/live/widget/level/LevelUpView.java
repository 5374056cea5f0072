package qsbk.app.live.widget.level;


public class LevelUpView {
    // TODO showLevelUp(String,int)
}
