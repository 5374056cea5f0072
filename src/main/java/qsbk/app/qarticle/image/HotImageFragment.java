package qsbk.app.qarticle.image;

import androidx.fragment.app.Fragment;

/**
 * The hot pictures tab of the article feed. Statistic tells the tabs apart by this class's simple
 * name.
 */
public class HotImageFragment extends Fragment {
}
