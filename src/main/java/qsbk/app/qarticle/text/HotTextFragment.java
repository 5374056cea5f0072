package qsbk.app.qarticle.text;

import androidx.fragment.app.Fragment;

/**
 * The hot text-jokes tab of the article feed. Statistic tells the tabs apart by this class's
 * simple name.
 */
public class HotTextFragment extends Fragment {
}
