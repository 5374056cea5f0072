package qsbk.app.live.widget.family;


public class FamilyLevelView {
    public int,String levelAndName;
    public int visibility;

    public void setLevelAndName(int,String value) {
        this.levelAndName = value;
    }

    public void setVisibility(int value) {
        this.visibility = value;
    }
}
