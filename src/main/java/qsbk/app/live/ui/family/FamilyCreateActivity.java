package qsbk.app.live.ui.family;

public class FamilyCreateActivity {
}
