package qsbk.app.live.ui.guard;

/**
 * This user's guard of the anchor: valid until expire, its level and the progress to the next.
 */
public class GuardSelf {
    public boolean valid;
    public String expire;
    public int level;
    public String desc;
    public int progress;
    public int max;
}
