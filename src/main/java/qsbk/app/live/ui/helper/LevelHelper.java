package qsbk.app.live.ui.helper;


public class LevelHelper {
    public TextView,int levelText;

    public void setLevelText(TextView,int value) {
        this.levelText = value;
    }

    public void setLevelText(TextView,int,boolean value) {
        this.levelText = value;
    }
}
