package qsbk.app.live.model;

/**
 * An entry of the room's "more" menu or game panel. type 1..100 are the room's own entries
 * (1: the task centre), above 100 a game (type - 100 is its id); addr is the page it opens.
 */
public class MenuOption {
    public int type;
    public String name;
    public String icon;
    public String addr;
    /** 1: a red dot on the entry. */
    public int dot;

    public boolean showDot() {
        return dot == 1;
    }
}
