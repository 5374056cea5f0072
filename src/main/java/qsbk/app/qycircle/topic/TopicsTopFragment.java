/*
 * Shows a ranking of circle topics in a pull-to-refresh list, either for this week or overall, as
 * chosen by the boolean given to newInstance. onCreateView binds the adapter to mTopics and calls
 * onRefresh. onRefresh fetches topUrl() with week set to 1 or 0 and replaces the whole list with
 * the parsed topics. Load-more is switched off and onLoadMore does nothing, so the ranking is a
 * single page.
 */
package qsbk.app.qycircle.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qycircle.topic.adapter.CircleTopicListAdapter;
import qsbk.app.utils.CircleTopicManager;

/**
 * The topic ladder: circle topics in the server's ranking order; a row opens the topic.
 */
public class TopicsTopFragment extends Fragment implements PtrLayout.PtrListener {
    private static final String KEY_WEEK = "week";

    /** The server's ranking of topics, of this week or of all time. */
    static String topUrl() {
        // The %s is filled with 1 or 0 by onRefresh.
        return Constants.CIRCLE_SERVER + "/circle/topic/top?week=%s";
    }

    private final ArrayList<CircleTopic> mTopics = new ArrayList<>();
    private CircleTopicListAdapter mAdapter;
    private PtrLayout mPtr;

    /** week: the ranking of this week rather than of all time. */
    public static TopicsTopFragment newInstance(boolean week) {
        TopicsTopFragment fragment = new TopicsTopFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_WEEK, week);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ptr_listview, container, false);
        mPtr = view.findViewById(R.id.ptr);
        mPtr.setPtrListener(this);
        // The ranking is fetched in one request, so load-more is never enabled.
        mPtr.setLoadMoreEnable(false);
        mAdapter = new CircleTopicListAdapter(mTopics, getActivity());
        ((ListView) view.findViewById(R.id.listview)).setAdapter(mAdapter);
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // Missing arguments count as all time, so a fragment made without newInstance still loads.
        boolean week = getArguments() != null && getArguments().getBoolean(KEY_WEEK);
        new SimpleHttpTask(String.format(topUrl(), week ? 1 : 0), new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The indicator ends before parsing, so a parse error still stops it.
                mPtr.refreshDone();
                try {
                    // Parsing comes before clear, so a JSONException leaves the previous topics in
                    // place rather than an empty list.
                    ArrayList<CircleTopic> topics = CircleTopicManager.parseTopics(response);
                    mTopics.clear();
                    mTopics.addAll(topics);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the old list stays.
                mPtr.refreshDone();
            }
        }).execute();
    }

    @Override
    public void onLoadMore() {
    }
}
