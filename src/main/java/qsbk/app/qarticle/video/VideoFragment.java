package qsbk.app.qarticle.video;

import androidx.fragment.app.Fragment;

/**
 * The videos tab of the article feed. Statistic tells the tabs apart by this class's simple name.
 */
public class VideoFragment extends Fragment {
}
