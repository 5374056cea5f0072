/*
 * onCreateView calls analysisArguments() before building any views, then initWidget, then the
 * auto-play helper. initData starts the first refresh. onRefresh goes back to page 1, and
 * onLoadMore asks for loadPageNo as it stands. load() fetches on a new thread and posts the answer
 * to the main thread. There onLoaded hands it to the subclass, shows tips when the list is empty
 * and ends the pull or load-more indicator. mLoading is set in load() and cleared in onLoaded, and
 * it keeps onLoadMore and checkIfNeedRefresh from starting a second request.
 */
package qsbk.app.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qsbk.app.R;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.business.media.common.autoplay.NormalListAutoPlayHelper;
import qsbk.app.business.media.common.autoplay.strategy.ListViewStrategy;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.utils.HttpClient;
import qsbk.app.common.widget.IPageFocus;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.fragments.BaseFragment;
import qsbk.app.fragments.IArticleList;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.QiushiEmpty;
import qsbk.app.qarticle.base.ArticleAdapter;
import qsbk.app.qarticle.subscribe.SubscribeAdapter;
import qsbk.app.utils.SchedulerUtils;

/**
 * A pull-to-refresh list of articles read page by page from mUrl. A subclass sets the URL in
 * analysisArguments() and turns each answer into rows in fillDataSource(); this class requests
 * the pages (page=N), keeps the paging state and drives the refresh and load-more indicators.
 */
public abstract class BaseArticleListViewFragment extends BaseFragment
        implements PtrLayout.PtrListener, AbsListView.OnScrollListener, IPageFocus, IArticleList,
        ArticleAdapter.AcrossChangeDate {

    protected String mUrl;
    protected String mUniqueName = "";
    protected boolean mIsShuffle;
    protected Activity mActivity;
    protected PtrLayout ptr;
    protected ListView mListView;
    protected View footView;
    protected TipsHelper tipsHelper;
    protected BaseImageAdapter mAdapter;
    protected NormalListAutoPlayHelper autoPlayHelper;
    /**
     * The same list is given to the adapter in getAdapter, so subclasses change it in place and
     * notifyDataSetChanged shows the change.
     */
    protected final ArrayList<Object> mDataSource = new ArrayList<>();
    /**
     * A marker row: checkIfNeedRefresh counts a list that holds it as empty.
     */
    protected final QiushiEmpty qiushiEmpty = new QiushiEmpty();

    protected int total;
    /**
     * onRefresh resets this to 1; nothing in this class raises it, and load() reads it as it
     * stands.
     */
    protected int loadPageNo = 1;
    protected int nextTopicsPage;
    protected int oldSize;
    /**
     * When true, onLoadMore ends at once without a request; onRefresh clears it.
     */
    protected boolean loadOver;
    protected boolean historyDataLoadOver = true;
    /** "top_refresh" for a pull from the top, "bottom_refresh" for the next page. */
    protected String currentRefreshWay = "top_refresh";
    protected boolean isMatch;
    protected Article refreshArticle;
    protected Article oldRefreshArticle;
    protected boolean isResume;
    protected boolean showFootView;

    private boolean mSelected;
    private boolean mLoading;
    private boolean mHasNewArticle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment must be hosted by an Activity.
        mActivity = (Activity) context;
    }

    /** Reads what the list is from its arguments; subclasses set mUrl here. */
    protected void analysisArguments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs first because getAdapter reads mUniqueName and load reads mUrl.
        analysisArguments();
        View root = inflater.inflate(R.layout.layout_ptr_listview, container, false);
        initWidget(root);
        // The helper needs ptr from initWidget, and the strategy needs both the helper and
        // mListView, so this order is required.
        autoPlayHelper = new NormalListAutoPlayHelper(getLifecycle(), ptr);
        autoPlayHelper.setStategy(createListViewStrategy());
        // Applies a selection that setSelected stored before the helper existed.
        autoPlayHelper.setSelect(isSelected());
        return root;
    }

    protected void initWidget(View root) {
        tipsHelper = new TipsHelper(root.findViewById(R.id.tips));
        ptr = root.findViewById(R.id.ptr);
        mListView = root.findViewById(R.id.listview);
        ptr.setLoadMoreEnable(false);
        ptr.setPtrListener(this);
        ptr.setOnScrollListener(this);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.qiushi_listview_foot, mListView, false);
        // Added before setAdapter, which older Android versions require for footers. It is not
        // selectable and starts hidden.
        mListView.addFooterView(footView, null, false);
        footView.setVisibility(View.GONE);
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
    }

    protected ListViewStrategy createListViewStrategy() {
        return new ListViewStrategy(autoPlayHelper, mListView);
    }

    protected BaseImageAdapter getAdapter() {
        return new SubscribeAdapter(mActivity, mListView, mDataSource, getVotePoint(), mUniqueName, this);
    }

    /** Where the votes of this list are counted. */
    protected String getVotePoint() {
        return mUniqueName;
    }

    @Override
    protected void initData() {
        ptr.refresh();
    }

    /** Refreshes the list when it is shown still empty. */
    public void checkIfNeedRefresh() {
        // Refreshes only when the list is not loading and holds no rows or only the empty marker.
        if (ptr != null && !mLoading && (mDataSource.isEmpty() || mDataSource.contains(qiushiEmpty))) {
            ptr.refresh();
        }
    }

    @Override
    public void onRefresh() {
        currentRefreshWay = "top_refresh";
        loadPageNo = 1;
        loadOver = false;
        load(true);
    }

    @Override
    public void onLoadMore() {
        if (loadOver || mLoading) {
            // While loading or when every page is in, the indicator is ended without a request.
            ptr.loadMoreDone(true);
            return;
        }
        currentRefreshWay = "bottom_refresh";
        load(false);
    }

    private void load(final boolean isRefresh) {
        // With no mUrl nothing is requested and mLoading stays false.
        if (mUrl == null) {
            return;
        }
        mLoading = true;
        // For example, "/list" with page 1 gives "/list?page=1", and "/list?type=hot" with page 2
        // gives "/list?type=hot&page=2".
        final String url = mUrl + (mUrl.contains("?") ? "&" : "?") + "page=" + loadPageNo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                String error = null;
                try {
                    // This call blocks, which is why it runs on its own thread; only a
                    // QiushibaikeException is caught, and its message becomes the error text.
                    answer = HttpClient.getIntentce().get(url);
                } catch (QiushibaikeException e) {
                    error = e.getMessage();
                }
                final String data = answer;
                final String message = error;
                // onLoaded touches views and the adapter, so it has to run on the main thread.
                SchedulerUtils.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(data, message, isRefresh);
                    }
                });
            }
        }, "ArticleList").start();
    }

    private void onLoaded(String data, String error, boolean isRefresh) {
        mLoading = false;
        // mLoading is cleared first so that later loads are not blocked even when the fragment was
        // detached during the request and the answer is dropped.
        if (!isAdded() || ptr == null) {
            return;
        }
        // A failed request (null data) skips fillDataSource; success needs the subclass to report
        // that it added rows.
        boolean success = data != null && fillDataSource(data, isRefresh);
        if (success) {
            tipsHelper.hide();
            if (isRefresh) {
                mHasNewArticle = false;
            }
        } else if (mDataSource.isEmpty() && tipsHelper != null) {
            tipsHelper.set(0, error != null ? error : getString(R.string.art_list_empty));
            tipsHelper.show();
        }
        mAdapter.notifyDataSetChanged();
        if (isRefresh) {
            ptr.refreshDone();
        } else {
            ptr.loadMoreDone(success);
        }
        if (autoPlayHelper != null) {
            // once the new rows are laid out, so that the helper finds the video on screen
            mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself, so it fires only once for each load.
                    mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    autoPlayHelper.setDataLoad(true);
                }
            });
        }
    }

    /**
     * Turns one answer into rows of mDataSource; false when it had none or could not be read.
     * isFromManualRefresh: the answer is the first page of a refresh.
     */
    protected abstract boolean fillDataSource(String data, boolean isFromManualRefresh);

    protected void resumeXListView(int position, boolean saveScrollPosition) {
        // Positions past the end of the list are ignored.
        if (mListView != null && saveScrollPosition && position < mListView.getCount()) {
            mListView.setSelection(position);
        }
    }

    protected void insertFeedAd() {
    }

    protected boolean hasAd() {
        return true;
    }

    protected boolean hasGroup() {
        return true;
    }

    protected boolean hasTopics() {
        return true;
    }

    /** Whether the list keeps its rows and scroll position between pages and visits. */
    protected boolean canSavePosition() {
        return true;
    }

    protected boolean isRssArticle() {
        return true;
    }

    protected void initAdData(JSONArray ads) {
    }

    protected void refreshAdList() {
    }

    /** A first page too short to fill the screen asks for the next one at once. */
    protected boolean autoLoadMoreWhenDataSizeTooSmall() {
        // For example, page 1 with 3 rows and more pages left gives true; with 5 rows it gives
        // false.
        return !loadOver && loadPageNo == 1 && mDataSource.size() < 5;
    }

    protected void setNoNewerArticle() {
        mHasNewArticle = false;
    }

    protected void sort(List<Object> list) {
        // Shuffles the rows into a random order rather than sorting them.
        Collections.shuffle(list);
    }

    /** Lets the auto-play helper look again for the video in the middle of the screen. */
    protected void handleItemInMiddle() {
        if (autoPlayHelper != null) {
            autoPlayHelper.updateAutoPlayState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void setSelected(boolean selected) {
        // The value is kept even while the helper is null, so onCreateView can apply it later.
        mSelected = selected;
        if (autoPlayHelper != null) {
            autoPlayHelper.setSelect(selected);
        }
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void scrollToTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void refresh() {
        if (ptr != null) {
            // Goes back to the first row before starting the pull-to-refresh.
            scrollToTop();
            ptr.refresh();
        }
    }

    @Override
    public boolean hasNewArticle() {
        return mHasNewArticle;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
