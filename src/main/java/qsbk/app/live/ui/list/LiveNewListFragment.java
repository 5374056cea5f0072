/*
 * Newest live tab that supplies its list endpoint, the tab key used on refresh and live jumps, and
 * a fixed stat origin.
 */
package qsbk.app.live.ui.list;

public class LiveNewListFragment extends LiveListFragment {

    @Override
    public String getLiveRequestUrl() {
        return "https://live.example/v1/live/stream/qb/new/list";
    }

    @Override
    public String getTabIndex() {
        return "newlist";
    }

    @Override
    protected String getStatLiveOrigin(int position) {
        return "最新页";
    }

}
