/*
 * Lists topic episodes in a pull-to-refresh list, fetching them page by page from episodesUrl().
 * onCreateView turns load-more off, binds the adapter to mEpisodes and requests page 1. A refresh
 * reloads page 1, and load-more asks for mPage + 1. load() clears the list only for page 1,
 * appends the parsed episodes, records the page, and lets the server's has_more flag switch
 * load-more on or off.
 */
package qsbk.app.qycircle.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.model.qycircle.CircleTopicEpisode;
import qsbk.app.qycircle.topic.adapter.CircleTopicCollectionsAdapter;

/**
 * The past weekly topic recommendations, newest first, page by page; a row opens its week.
 */
public class CircleTopicRecommendFragment extends Fragment implements PtrLayout.PtrListener {
    /** The server's list of the weekly recommendations ("episodes"), paged from 1. */
    static String episodesUrl() {
        // The %s takes the page number through String.format in load().
        return Constants.CIRCLE_SERVER + "/circle/topic/episodes?page=%s";
    }

    /**
     * The list given to the adapter; load() changes it in place and then notifies the adapter.
     */
    private final ArrayList<CircleTopicEpisode> mEpisodes = new ArrayList<>();
    private CircleTopicCollectionsAdapter mAdapter;
    private PtrLayout mPtr;
    /**
     * The last page that loaded successfully, 0 until the first load returns; after page 3
     * succeeds, load-more asks for page 4.
     */
    private int mPage;

    public static CircleTopicRecommendFragment newInstance() {
        return new CircleTopicRecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ptr_listview, container, false);
        mPtr = view.findViewById(R.id.ptr);
        mPtr.setPtrListener(this);
        // Load-more stays off until a response says has_more.
        mPtr.setLoadMoreEnable(false);
        mAdapter = new CircleTopicCollectionsAdapter(mEpisodes, getActivity());
        ((ListView) view.findViewById(R.id.listview)).setAdapter(mAdapter);
        load(1);
        return view;
    }

    private void load(final int page) {
        new SimpleHttpTask(String.format(episodesUrl(), page), new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Page 1 replaces the list, so clearing before adding keeps a refresh from
                // duplicating rows.
                if (page == 1) {
                    mEpisodes.clear();
                    mPtr.refreshDone();
                } else {
                    mPtr.loadMoreDone(true);
                }
                // mPage moves only on success, so a failed load-more is retried with the same page
                // number.
                mPage = page;
                JSONArray episodes = response.optJSONArray("episodes");
                // A null episodes array adds nothing, and entries that CircleTopicEpisode.parse
                // returns null for are skipped.
                for (int i = 0; episodes != null && i < episodes.length(); i++) {
                    CircleTopicEpisode episode = CircleTopicEpisode.parse(episodes.optJSONObject(i));
                    if (episode != null) {
                        mEpisodes.add(episode);
                    }
                }
                // A missing has_more reads false and turns load-more off.
                mPtr.setLoadMoreEnable(response.optBoolean("has_more"));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure both the refresh and the load-more indicators are ended, whichever
                // started the request, and the list is left as it was.
                mPtr.refreshDone();
                mPtr.loadMoreDone(false);
            }
        }).execute();
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(mPage + 1);
    }
}
