package qsbk.app.qarticle.across;

import androidx.fragment.app.Fragment;

/**
 * The article feed's tab of past articles (reported as history). Statistic tells the tabs apart by
 * this class's simple name.
 */
public class AcrossFragment extends Fragment {
}
