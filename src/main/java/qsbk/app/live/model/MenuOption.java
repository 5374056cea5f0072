package qsbk.app.live.model;


public class MenuOption {
    public int addr;
    public String name;
    public int type;

    public boolean showDot() {
        return false;
    }
}
