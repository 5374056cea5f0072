package qsbk.app.live.widget.level;


public class LevelView {
    public int visibility;

    public void setVisibility(int value) {
        this.visibility = value;
    }
}
