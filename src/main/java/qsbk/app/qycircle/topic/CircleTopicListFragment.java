/*
 * Pages through the topics of one category in a pull-to-refresh list. The category id comes from
 * the fragment arguments set by newInstance. Once the view is built, page 1 is requested after the
 * next layout pass, and load-more then asks for currentPage + 1. A page 1 response replaces
 * dataSource and later pages append to it. The response's has_more flag decides whether load-more
 * stays enabled and whether the end-of-list footer shows. isLoading stops refresh and load-more
 * from starting while a request is in flight.
 */
package qsbk.app.qycircle.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qycircle.topic.adapter.CircleTopicListAdapter;
import qsbk.app.utils.CircleTopicManager;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

public class CircleTopicListFragment extends Fragment implements PtrLayout.PtrListener {
    /**
     * Pages count from 1, and loading page 1 is treated as a refresh that replaces the list.
     */
    private static final int FIRST_PAGE = 1;

    private ListView mListView;
    private boolean hasMore;
    private String categoryId;
    /**
     * The adapter gets this same list object, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    ArrayList<CircleTopic> dataSource = new ArrayList<>();
    private boolean isLoading;
    private BaseAdapter mAdapter;

    private PtrLayout ptr;
    /**
     * Holds the last page that loaded successfully. A failed load-more does not advance it, so the
     * next attempt asks for the same page again.
     */
    private int currentPage;
    private TipsHelper tipsHelper;
    private ProgressBar progressBar;
    private View footView;
    private boolean showFootView = false;

    public static CircleTopicListFragment newInstance(String categoryId) {
        CircleTopicListFragment ft = new CircleTopicListFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in onCreate.
        bundle.putString("category_id", categoryId);
        ft.setArguments(bundle);
        return ft;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            categoryId = args.getString("category_id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ptr_listview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initwidget(view);
        // Runs after initwidget because progressBar is only assigned there.
        showLoading();
    }

    private void initwidget(View view) {
        ptr = (PtrLayout) view.findViewById(R.id.ptr);
        mListView = (ListView) view.findViewById(R.id.listview);
        // Load-more stays off until page 1 succeeds, so the list cannot request page 2 before page
        // 1 has arrived.
        ptr.setLoadMoreEnable(false);
        ptr.setPtrListener(this);

        mAdapter = getAdapter();

        tipsHelper = new TipsHelper(view.findViewById(R.id.tips));
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.qiushi_listview_foot, null);
        LinearLayout linearLayout = (LinearLayout) footView.findViewById(R.id.foot_lin);
        View lineView = footView.findViewById(R.id.foot_left_line);
        View line2 = footView.findViewById(R.id.foot_right_line);
        TextView footTextView = (TextView) footView.findViewById(R.id.foot_remind);

        linearLayout.setBackgroundColor(UIHelper.isNightTheme() ? 0xff19191d : 0xfff2f2f2);
        lineView.setBackgroundColor(UIHelper.isNightTheme() ? 0xff2a2a31 : 0xffdddddf);
        line2.setBackgroundColor(!UIHelper.isNightTheme() ? 0xffdddddf : 0xff2a2a31);
        footTextView.setTextColor(UIHelper.isNightTheme() ? 0xff3c3c47 : 0xffb0b0b4);
        footTextView.setText("没有更多了");

        // The footer is added before setAdapter, which older ListView versions require. Its
        // visibility is then toggled rather than adding or removing it.
        mListView.addFooterView(footView);
        int footVisibility = showFootView ? View.VISIBLE : View.GONE;
        footView.setVisibility(footVisibility);
        VdsAgent.onSetViewVisibility(footView, footVisibility);
        mListView.setAdapter(mAdapter);

        // Posted so that the first request starts after the view is attached and laid out.
        ptr.post(new Runnable() {
            @Override
            public void run() {
                loadTopics(FIRST_PAGE);
            }
        });
    }

    private BaseAdapter getAdapter() {
        return new CircleTopicListAdapter(dataSource, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    SimpleHttpTask task;


    private void loadTopics(final int page) {

        isLoading = true;

        // The tips view is cleared only when reloading from the first page.
        if (page == FIRST_PAGE) {
            tipsHelper.hide();
        }

        // The category id fills the first placeholder and the page the second; for example,
        // load-more after page 2 formats the URL with categoryId and 3.
        String url = String.format(Constants.CIRCLE_TOPIC_CATEGORY_LIST, categoryId, page);

        // Only one request is kept in task. A request still running is cancelled before a new one
        // replaces it.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        task = new SimpleHttpTask(url, new SimpleCallBack() {

            @Override
            public void onSuccess(JSONObject jo) {

                hideLoading();
                // optBoolean gives false when "has_more" is missing, which ends paging.
                hasMore = jo.optBoolean("has_more");

                try {
                    // Parsing comes before any state change. A JSONException therefore leaves
                    // currentPage and dataSource as they were and reports failure code -1.
                    ArrayList<CircleTopic> topics = CircleTopicManager.parseTopics(jo);

                    currentPage = page;
                    isLoading = false;

                    // The old rows are cleared only after a successful parse, so a failed refresh
                    // keeps the previous list on screen.
                    if (page == FIRST_PAGE) {
                        ptr.refreshDone();
                        dataSource.clear();
                        ptr.setLoadMoreEnable(true);
                    }

                    dataSource.addAll(topics);

                    // For example, if page 3 arrives with has_more false, load-more is disabled
                    // and the "no more" footer below becomes visible.
                    if (hasMore) {
                        ptr.loadMoreDone(true);
                    } else {
                        ptr.setLoadMoreEnable(false);
                    }
                    // The end-of-list footer shows once the last page is in.
                    showFootView = !hasMore;
                    int footVisibility = showFootView ? View.VISIBLE : View.GONE;
                    footView.setVisibility(footVisibility);
                    VdsAgent.onSetViewVisibility(footView, footVisibility);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(-1, "数据加载失败");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                hideLoading();
                isLoading = false;

                ptr.refreshDone();
                // Both the refresh and load-more indicators are reset, because this callback does
                // not know which kind of request failed.
                ptr.loadMoreDone(false);

                // A toast is shown only while the fragment is attached; it uses the application
                // context.
                if (!TextUtils.isEmpty(errorMessage) && getActivity() != null) {
                    ToastAndDialog
                            .makeNegativeToast(QsbkApp.mContext,
                                    errorMessage, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        task.execute();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
    }

    private void hideLoading() {
        // Checking isShown makes repeated calls, and calls before initwidget, do nothing.
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            loadTopics(FIRST_PAGE);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // For example, after pages 1 and 2 have loaded, this requests page 3.
            loadTopics(currentPage + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any pending request is cancelled when the fragment is destroyed.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }

    }

    /**
     * This override and the three after it forward visibility and lifecycle changes to VdsAgent
     * after the framework call.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
