package qsbk.app.qycircle.topic;

import androidx.fragment.app.Fragment;

/**
 * The circle's page of topics.
 */
public class CircleTopicsFragment extends Fragment {
}
