package qsbk.app.qycircle.nearby;

import androidx.fragment.app.Fragment;

/**
 * The circle's list of articles from nearby.
 */
public class NearbyCircleFragment extends Fragment {
}
