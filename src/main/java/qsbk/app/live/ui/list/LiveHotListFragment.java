/*
 * Hot live tab that supplies its list endpoint, the tab key used on refresh and live jumps, and a
 * fixed stat origin.
 */
package qsbk.app.live.ui.list;

public class LiveHotListFragment extends LiveListFragment {

    @Override
    public String getLiveRequestUrl() {
        return "https://live.example/v1/live/stream/qb/list";
    }

    @Override
    public String getTabIndex() {
        return "livelist";
    }

    @Override
    protected String getStatLiveOrigin(int position) {
        return "直播列表";
    }

}
