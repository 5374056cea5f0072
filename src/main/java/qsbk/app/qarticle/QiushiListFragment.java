package qsbk.app.qarticle;

import androidx.fragment.app.Fragment;

/**
 * The article feeds' settings for mixing circle videos into them, and the callback that hosts of
 * article lists implement.
 */
public class QiushiListFragment extends Fragment {
    /** Whether circle videos are mixed into the feed. */
    public static boolean showCircleVideo = false;
    /** Every this many new articles on Wi-Fi one circle video is put in. */
    public static int circleWifiPosition = 8;
    /** Every this many new articles on mobile data one circle video is put in. */
    public static int circle4GPosition = 12;

    /**
     * Implemented by the activity that hosts article lists: told when a list comes into view and
     * when one has new articles.
     */
    public interface QiushiCallback {
        void onResume(Fragment fragment);

        void onNewQiushi(Fragment fragment);
    }
}
