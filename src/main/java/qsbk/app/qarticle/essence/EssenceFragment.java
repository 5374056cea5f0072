package qsbk.app.qarticle.essence;

import androidx.fragment.app.Fragment;

/**
 * The article feed's tab of the day's best. Statistic tells the tabs apart by this class's simple
 * name.
 */
public class EssenceFragment extends Fragment {
}
