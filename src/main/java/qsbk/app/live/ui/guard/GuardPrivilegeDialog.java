package qsbk.app.live.ui.guard;


public class GuardPrivilegeDialog {
    public boolean show() {
        return false;
    }
}
