/*
 * Audio-room tab with its own endpoint and tab key. It returns no stat origin, so statLiveVisible
 * reports no exposures for this tab.
 */
package qsbk.app.live.ui.list;

public class LiveAudioListFragment extends LiveListFragment {

    @Override
    public String getLiveRequestUrl() {
        return "https://live.example/v1/live/stream/qb/audio/list";
    }

    @Override
    public String getTabIndex() {
        return "audiolist";
    }

    @Override
    protected String getStatLiveOrigin(int position) {
        return null;
    }

}
