package qsbk.app.live.widget.family;


public class FamilyGatherDialog {
    public boolean show() {
        return false;
    }
}
