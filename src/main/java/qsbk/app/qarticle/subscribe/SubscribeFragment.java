package qsbk.app.qarticle.subscribe;

import androidx.fragment.app.Fragment;

/**
 * The article feed's tab of suggested articles. Statistic tells the tabs apart by this class's
 * simple name.
 */
public class SubscribeFragment extends Fragment {
}
