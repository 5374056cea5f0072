/*
 * Shows a paged list loaded over the network inside a swipe layout that refreshes from both ends,
 * with a placeholder view for empty or failed results. buildRefreshLogic must run first: it stores
 * the listener, builds the adapter over the shared mData list, and creates the grid layout manager
 * and the refresh and scroll listeners. Until then load() returns early. A pull from the top
 * resets the page and loads. A pull from the bottom, or scrolling down, goes through loadMore,
 * which loads only near the end. Each success fills mData and advances mPage, while mLoading
 * blocks overlapping requests until onFinished clears it.
 */
package qsbk.app.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.R;
import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.MapProvider;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;

/**
 * Swipe refresh layout wrapping a RecyclerView and an empty placeholder view.
 * The request url, params, parsing and adapter come from a {@link RefreshLogicListener}
 * passed to {@link #buildRefreshLogic(RefreshLogicListener)}; pagination is handled automatically.
 * @param <T>
 */
public class RefreshRecyclerView<T> extends SwipeRefreshLayoutBoth {
    private static final String TAG = "RefreshRecyclerView";

    /**
     * Pages count from 1. isFirstPage compares against this, and a first-page success clears mData
     * before adding the new items.
     */
    private static final int PAGE_FIRST = 0x01;
    private static final String DEFAULT_PAGE_KEY = "page";

    /**
     * If a success leaves fewer items than this and more data is expected, onFinished chains
     * another load. For example, 4 items on page 1 lead straight to a page 2 request.
     */
    private static final int LOAD_MORE_SLOP = 6;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;

    private boolean mEnablePullDownToRefresh = true;
    private boolean mEnablePullUpToRefresh = true;

    // avoid requesting multiple duplicate request
    private boolean mLoading = false;
    // a further page is requested once the current request has finished
    private boolean mLoadMoreAfterFinish = false;
    private boolean mHasMore = true;

    private int mOrientation = RecyclerView.VERTICAL;

    /**
     * Span count for the grid and the row allowance used in loadMore. It is read from attributes
     * in init, before buildRefreshLogic creates the layout manager with it.
     */
    private int mColumnNum = DEFAULT_COLUMN_NUM;
    private static final int DEFAULT_ORIENTATION = RecyclerView.VERTICAL;
    private static final int DEFAULT_COLUMN_NUM = 1;

    private RefreshLogicListener<T> mListener;
    private RecyclerView.Adapter<?> mAdapter;
    /**
     * The one list handed to the adapter in buildRefreshLogic. All changes mutate this instance
     * and then notify the adapter, so the adapter always sees the current items.
     */
    private final List<T> mData = new ArrayList<>();

    /**
     * Page sent with the next request, under mPageKey, and also embedded in the request tag.
     */
    private int mPage = PAGE_FIRST;
    private int mItemSpace;

    /**
     * When set, load more requests are not launched.
     */
    private boolean mForbiddenLoadMore = false;

    public EmptyPlaceholderView mEmptyView;

    /**
     * Name of the page request parameter and of the response field read back in onRequestSuccess.
     * It falls back to "page" when the attribute is empty.
     */
    protected String mPageKey;

    public RefreshRecyclerView(Context context) {
        super(context, null);
        init(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Both children fill the layout. The placeholder is added second, so it draws above the
        // list.
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mEmptyView = new EmptyPlaceholderView(getContext());
        addView(mEmptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Without attributes, the field initializers stay in effect: one column, vertical, no item
        // space.
        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshRecyclerView);
        try {
            mColumnNum = typedArray.getInteger(R.styleable.RefreshRecyclerView_columnNum, DEFAULT_COLUMN_NUM);
            // Read as a plain integer and converted from dp to pixels in buildRefreshLogic.
            mItemSpace = typedArray.getInteger(R.styleable.RefreshRecyclerView_itemSpace, 0);
            mOrientation = typedArray.getInteger(R.styleable.RefreshRecyclerView_orient, DEFAULT_ORIENTATION);
            mPageKey = typedArray.getString(R.styleable.RefreshRecyclerView_pageKey);

            if (TextUtils.isEmpty(mPageKey)) {
                mPageKey = DEFAULT_PAGE_KEY;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the typed array even when a read throws.
            typedArray.recycle();
        }
    }

    /**
     * pull down refresh
     */
    protected void setRefreshRequestParams() {
        mPage = PAGE_FIRST;
    }

    /**
     * pull up refresh
     */
    protected void setLoadMoreRequestParams() {
        // The counter is bumped only while it still equals the first page. After a success,
        // onRequestSuccess has already moved mPage to the next page.
        if (isFirstPage()) {
            ++mPage;
        }
    }

    public void updatePage(int page) {
        mPage = page;
    }

    /**
     * Shows the list again and reloads from the first page unless a request is already running.
     */
    public void forceRefresh() {
        mEmptyView.hide();
        setVisibility(VISIBLE);
        setEnabled(true);

        // Deferred to the message queue, so mLoading is checked when the runnable runs. If a
        // request is in flight then, only the visibility changes above take effect.
        post(new Runnable() {
            @Override
            public void run() {
                if (!mLoading) {
                    setRefreshing(true);
                    setRefreshRequestParams();
                    load();
                }
            }
        });
    }

    private String mRefreshTag;
    public void setRefreshTag(String tag) {
        mRefreshTag = tag;
    }

    /**
     * Without a refresh tag, page 2 gives "RefreshRecyclerView-2". Requests for different pages
     * therefore carry different tags.
     */
    private String getRequestTag() {
        StringBuilder builder = new StringBuilder()
                .append(TextUtils.isEmpty(mRefreshTag)? TAG: mRefreshTag)
                .append("-").append(mPage);

        return builder.toString();
    }

    private void load() {
        if (mListener == null) {
            LogUtils.e(TAG, "load: mListener is null, return");
            return;
        }
        // Set before the request so the refresh and scroll callbacks skip new loads while it is in
        // flight. It is cleared only in onFinished.
        mLoading = true;
        NetworkRequestBuilder
                .url(mListener.getRequestUrl())
                .isSilent(mListener.isSilent())
                .method(0)
                .tag(getRequestTag())
                .params(new MapProvider() {
                    @Override
                    public Map<String, String> get() {

                        // Params are built when the provider is called. The page is put into the
                        // listener's map, overriding any entry under the same key.
                        Map<String, String> params = mListener.getRequestParams();

                        if (params == null) {
                            params = new HashMap<>();
                        }
                        params.put(mPageKey, "" + mPage);
                        return params;
                    }
                })
                .onSuccess(new NetworkRequestBuilder.OnSuccessCallback() {
                    @Override
                    public void call(BaseResponse baseResponse) {

                        // The placeholder content is configured before the data is processed, so a
                        // later show() displays the listener's content.
                        mListener.setEmptyContent(mEmptyView);

                        mRecyclerView.setVisibility(VISIBLE);

                        onRequestSuccess(baseResponse);

                        if (mData != null && !mData.isEmpty()) {

                            mEmptyView.hide();

                            if (mData.size() < LOAD_MORE_SLOP && mHasMore) {
                                // too few items to scroll, so no scroll event would trigger loading more
                                mLoadMoreAfterFinish = true;
                            }
                        } else {
                            mEmptyView.show();
                        }
                    }
                })
                .onFailed(new NetworkRequestBuilder.OnFailed() {
                    @Override
                    public void call(int code, String message) {

                        // With nothing loaded, a failure shows an error with a retry that calls
                        // forceRefresh and hides the list. Outside an Activity the placeholder is
                        // hidden instead. When data exists, the list stays visible.
                        if (mData.isEmpty()) {

                            if (getContext() instanceof Activity) {
                                mEmptyView.showError((Activity) getContext(), code,
                                        message, new EmptyPlaceholderView.OnEmptyClickListener() {

                                    @Override
                                    public void onEmptyClick(View v) {
                                        RefreshRecyclerView.this.forceRefresh();
                                    }
                                });
                            } else {
                                mEmptyView.hide();
                            }

                            mRecyclerView.setVisibility(GONE);
                        } else {
                            mEmptyView.hide();
                            mRecyclerView.setVisibility(VISIBLE);
                        }

                        // Stops scroll-triggered loading after a failure. The next success
                        // recomputes mHasMore from the returned size.
                        mHasMore = false;

                        mListener.onFailed(code, message);
                    }
                })
                .onFinished(new NetworkRequestBuilder.OnFinished() {
                    @Override
                    public void call() {
                        // Clearing the spinner and mLoading here makes the flag span the whole
                        // request. The chained loadMore below runs only after the flag is cleared.
                        setRefreshing(false);
                        mLoading = false;

                        mListener.onFinished();

                        if (mLoadMoreAfterFinish) {
                            mLoadMoreAfterFinish = false;
                            loadMore();
                        }
                    }
                }).request();
    }


    public boolean isDataEmpty() {
        return mData.isEmpty();
    }

    public int dataSize() {
        return mData.size();
    }

    protected void onRequestSuccess(BaseResponse response) {

        // A first-page response replaces the list instead of appending, which is what a pull from
        // the top relies on.
        if (isFirstPage()) {
            // reset data pool
            mData.clear();
        }

        List<T> data = mListener.onSuccess(response);

        // A null or empty page marks the end. With 0 items, mHasMore becomes false and scrolling
        // no longer triggers loads.
        mHasMore = (data != null && data.size() > 0);

        if (!mHasMore) {
            // The no-more-content toast appears only when a bottom pull started this request.
            if (isRefreshing() && getDirection() == SwipeRefreshLayoutDirection.BOTTOM) {
                // no more data when pull up
                ToastUtil.Short(R.string.no_more_content);
            }
        } else {
            mData.addAll(data);
        }

        // The whole data set is notified even when items were only appended.
        mAdapter.notifyDataSetChanged();

        // continue from the page reported by the server, falling back to the current page
        mPage = response.parent.optInt(mPageKey, mPage);
        // Example: if the response carries page 3, the next request asks for 4. If the field is
        // absent, the current page is kept and then incremented.
        ++mPage;
    }

    public void clearData() {
        mData.clear();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of the shared list in place, so the adapter keeps the same list
     * instance.
     */
    public void updateData(List<T> data) {
        mData.clear();
        mData.addAll(data);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addItem(int index, T item) {
        mData.add(index, item);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the removed position. It returns -1 when the item is null, the list is empty or the
     * item is not found. It also returns -1 when no adapter is set yet, even though the item was
     * removed.
     */
    public int removeItem(T item) {

        if (item != null && !mData.isEmpty()) {

            int pos = mData.indexOf(item);

            if (pos != -1) {
                mData.remove(pos);
            } else {
                return -1;
            }

            if (mAdapter != null) {
                // A single-item notification lets the DefaultItemAnimator animate the removal.
                mAdapter.notifyItemRemoved(pos);
                return pos;
            }
        }
        return -1;
    }

    protected void loadMore() {

        // Turning the spinner off keeps a bottom pull from leaving it running when loading is
        // forbidden.
        if (mForbiddenLoadMore) {
            setRefreshing(false);
            return;
        }

        // load the next page once the visible window reaches the last row
        int visibleItemCount = mGridLayoutManager.getChildCount();
        int totalItemCount = mGridLayoutManager.getItemCount();
        // Example with 2 columns: first visible 10 plus 6 visible gives 16, and total 18 minus 2
        // gives 16. That loads the next page. Otherwise only the spinner stops.
        if (mGridLayoutManager.findFirstVisibleItemPosition() + visibleItemCount >= totalItemCount - mColumnNum) {
            setLoadMoreRequestParams();
            load();
        } else {
            setRefreshing(false);
        }
    }

    /**
     * Supplies the url, optional params, parsing of each response into items, the adapter and the
     * placeholder content. The failure and finish hooks default to doing nothing.
     */
    public abstract static class RefreshLogicListener<T> {

        public abstract String getRequestUrl();

        public String getTag() {
            return null;
        }

        public Map<String, String> getRequestParams() {
            return null;
        }

        public abstract List<T> onSuccess(BaseResponse response);

        public void onFailed(int code, String message) { }

        public void onFinished() { }

        /**
         * Receives mData itself, so later additions and removals reach the adapter through the
         * same list.
         */
        public abstract RecyclerView.Adapter<?> getAdapter(List<T> data);

        /**
         * Default placeholder: empty image, the "empty" text and a click-to-refresh label.
         */
        public void setEmptyContent(EmptyPlaceholderView view) {
            view.setEmptyContent(false, R.drawable.empty_about_content,
                    AppUtils.getString(R.string.empty),
                    0, R.string.click_to_refresh, null);
        }

        public boolean isSilent() {
            return false;
        }
    }

    public void buildRefreshLogic(RefreshLogicListener<T> listener) {
        buildRefreshLogic(null, listener);
    }

    public void buildRefreshLogic(List<T> data, RefreshLogicListener<T> listener) {

        this.mListener = listener;

        // Initial items are copied into mData before the adapter is created over it.
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
        }

        mAdapter = listener.getAdapter(mData);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {

                // Both directions are ignored while a request is in flight.
                if (direction == SwipeRefreshLayoutDirection.TOP && !mLoading) {
                    setRefreshRequestParams();
                    load();
                } else if (direction == SwipeRefreshLayoutDirection.BOTTOM && !mLoading) {
                    loadMore();
                }
            }
        });

        mGridLayoutManager = new SafeGridLayoutManager(getContext(),
                mColumnNum, mOrientation, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // BaseQuickAdapter attaches itself through bindToRecyclerView. Any other adapter is set
        // directly.
        if (mAdapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter)mAdapter).bindToRecyclerView(mRecyclerView);
        } else {
            mRecyclerView.setAdapter(mAdapter);
        }

        if (mItemSpace > 0) {
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtils.dp2Px(mItemSpace)));
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls with more data expected and no request running can trigger
                // loadMore.
                if (!mLoading && mHasMore && dy > 0) {
                    loadMore();
                }
            }
        });

        setOnChildScrollCallback(new OnChildScrollCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayoutBoth refreshLayout,
                                            View mTarget) {
                // A disabled direction reports that the child can still scroll, so the layout does
                // not take over that gesture for refreshing.
                return ! mEnablePullUpToRefresh || refreshLayout.canScrollVertically(mTarget, -1);
            }

            @Override
            public boolean canChildScrollDown(SwipeRefreshLayoutBoth refreshLayout,
                                              View mTarget) {
                return ! mEnablePullDownToRefresh || refreshLayout.canScrollVertically(mTarget, 1);
            }
        });

        // The placeholder stays hidden until the first response decides whether to show it.
        mEmptyView.hide();
    }

    public boolean isFirstPage() {
        return mPage == PAGE_FIRST;
    }

    public List<T> getData() {
        return mData;
    }

    public int getPage() {
        return mPage;
    }

    public GridLayoutManager getGridLayoutManager() {
        return mGridLayoutManager;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mAdapter;
    }

    public void setForbiddenLoadMore(boolean isForbid) {
        mForbiddenLoadMore = isForbid;
    }

    public EmptyPlaceholderView getEmptyView() {
        return mEmptyView;
    }

    public int getColumnNum() {
        return mColumnNum;
    }

    /**
     * 禁止下拉
     * @param enable
     */
    public void setPullUpToRefresh(boolean enable) {
        mEnablePullUpToRefresh = enable;
    }

    /**
     * 禁止上拉
     * @param enable
     */
    public void setPullDownToRefresh(boolean enable) {
        mEnablePullDownToRefresh = enable;
    }
}
