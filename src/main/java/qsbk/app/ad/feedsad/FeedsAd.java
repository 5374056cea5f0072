package qsbk.app.ad.feedsad;

/**
 * The feed-list ad manager. The comment-list managers lock on this class while they create their
 * instances.
 */
public class FeedsAd {
    private static volatile FeedsAd sInstance;

    public static FeedsAd getInstance() {
        if (sInstance == null) {
            synchronized (FeedsAd.class) {
                if (sInstance == null) {
                    sInstance = new FeedsAd();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called after the day/night theme changes. The ads on screen are drawn by the lists' cells,
     * which the callers rebind themselves, and this build holds no feed-list ads of its own to
     * redraw, so there is nothing more to do here.
     */
    public void refreshThem() {
    }
}
