package qsbk.app.model.qycircle;

/** The banner row at the top of the audio tree hole list; there is one. */
public class TreeHoleBanner {
    private static final TreeHoleBanner INSTANCE = new TreeHoleBanner();

    public static TreeHoleBanner getInstance() {
        return INSTANCE;
    }
}
