/*
 * Inflates the topics page and, once the view exists, fetches all topic categories. On success it
 * builds a CircleCategoryFlowCell into the categories container and puts a CircleTopicListFragment
 * for the first category into the topic list slot. A failure or an empty category list leaves the
 * page as inflated.
 */
package qsbk.app.qycircle.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.http.HttpTask;
import qsbk.app.common.widget.CircleCategoryFlowCell;
import qsbk.app.model.qycircle.CircleTopicCategory;

/**
 * The circle's page of topics: the categories (whose chips and "more" open
 * CircleTopicCategoriesActivity) over the topics of the first category.
 */
public class CircleTopicsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_topics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup categories = view.findViewById(R.id.topic_categories);
        // Started in onViewCreated so the categories container already exists when the callback
        // adds to it.
        new HttpTask(null, Constants.CIRCLE_TOPIC_CATEGORY_ALL, new HttpCallBack() {
            @Override
            public void onSuccess(String url, JSONObject jo) {
                ArrayList<CircleTopicCategory> all = CircleTopicCategory.parseJsonArray(jo.optJSONArray("categories"));
                // An empty list stops here since there is no first category, and the isAdded check
                // keeps the callback from using the child fragment manager once the fragment is
                // detached.
                if (all.isEmpty() || !isAdded()) {
                    return;
                }
                CircleCategoryFlowCell cell = new CircleCategoryFlowCell();
                // performCreate and then performUpdate, both at position 0, build and fill the
                // cell before its view is added.
                cell.performCreate(0, categories, all);
                cell.performUpdate(0, categories, all);
                categories.addView(cell.getCellView());
                // The child fragment manager ties the list fragment to this one, and replace keeps
                // a single list in the slot.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.topic_list, CircleTopicListFragment.newInstance(all.get(0).id)).commit();
            }

            @Override
            public void onFailure(String url, String errorMsg) {
            }
        }).execute();
    }
}
