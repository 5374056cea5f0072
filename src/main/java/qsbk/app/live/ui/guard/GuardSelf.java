package qsbk.app.live.ui.guard;


public class GuardSelf {
    public String desc;
    public String expire;
    public int level;
    public int max;
    public int progress;
    public boolean valid;
}
