package qsbk.app.live.widget.family;

public class FamilyLevelView {
}
