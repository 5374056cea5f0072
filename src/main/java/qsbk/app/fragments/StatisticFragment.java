package qsbk.app.fragments;

import androidx.fragment.app.Fragment;

import qsbk.app.QsbkApp;
import qsbk.app.utils.Statistic;

/**
 * A fragment whose showing is counted as a page view under its class name.
 */
public class StatisticFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "pageView", getClass().getSimpleName());
    }
}
