package qsbk.app.qarticle.topic;

import androidx.fragment.app.Fragment;

/**
 * The topics tab of the article feed. Statistic tells the tabs apart by this class's simple name.
 */
public class QiushiTopicTabFragment extends Fragment {
}
