/*
 * Fills a plain list from a copy of the saved keywords. A tap puts that keyword into the search
 * activity's input and runs the search, and the clear button empties both the saved keywords and
 * the adapter.
 */
package qsbk.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import qsbk.app.R;
import qsbk.app.activity.SearchArticleActivity;
import qsbk.app.business.share.shared.SearchHistoryUtil;

/**
 * The keywords searched before; a tap searches one again, the last row clears them.
 */
public class SearchHistoryFragment extends BaseFragment {

    public static SearchHistoryFragment newInstance() {
        return new SearchHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_history, container, false);
        ListView list = root.findViewById(R.id.listview);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<>(SearchHistoryUtil.getSearchKeywords()));
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Outside SearchArticleActivity, a tap does nothing.
            if (getActivity() instanceof SearchArticleActivity) {
                SearchArticleActivity activity = (SearchArticleActivity) getActivity();
                activity.mNameInputET.setText(adapter.getItem(position));
                activity.searchArticle();
            }
        });
        root.findViewById(R.id.history_clear).setOnClickListener(v -> {
            SearchHistoryUtil.clearSearchKeywords();
            // Clearing both keeps the screen in step with storage without rebuilding the adapter.
            adapter.clear();
        });
        return root;
    }
}
