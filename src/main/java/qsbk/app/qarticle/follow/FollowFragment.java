package qsbk.app.qarticle.follow;

import androidx.fragment.app.Fragment;

/**
 * The followed-users tab of the article feed. Statistic tells the tabs apart by this class's
 * simple name.
 */
public class FollowFragment extends Fragment {
}
