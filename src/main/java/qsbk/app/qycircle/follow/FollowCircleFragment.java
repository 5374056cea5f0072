package qsbk.app.qycircle.follow;

import androidx.fragment.app.Fragment;

/**
 * The circle's list of articles by the users one follows.
 */
public class FollowCircleFragment extends Fragment {
}
