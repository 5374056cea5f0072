/*
 * Shows the wallet screen as one pull-to-refresh list that mixes several kinds of row in a single
 * Object list: a balance header, a section marker, an optional banner group, paged trade records
 * and an empty marker. A refresh resets paging and cancels any running request, then loads banners
 * and the first page of records. Load-more asks for the next page with the offset the server
 * returned last. The inner adapter picks a cell for each item by its runtime type or value. A
 * withdrawal goes through the setup screen for a result, and on success the withdraw screen opens
 * with the held balance figures.
 */
package qsbk.app.me.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.WithdrawActivity;
import qsbk.app.activity.WithdrawSetupActivity;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.business.network_unavailable.NetworkUnavailableActivity;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.widget.PagerBannerCell;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.common.widget.qiushitopic.QBBannerController;
import qsbk.app.common.widget.wallet.EmptyCell;
import qsbk.app.common.widget.wallet.MoneyRecordCell;
import qsbk.app.common.widget.wallet.TradeSectionCell;
import qsbk.app.common.widget.wallet.WalletBalanceCell;
import qsbk.app.core.AsyncTask;
import qsbk.app.fragments.BaseFragment;
import qsbk.app.model.common.TradeRecord;
import qsbk.app.model.me.WalletBalance;
import qsbk.app.model.qarticle.QBBanner;
import qsbk.app.model.qarticle.QiushiEmpty;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

public class WalletMoneyFragment extends BaseFragment implements PtrLayout.PtrListener, WalletBalanceCell.OnWithDrawActionListener {

    /**
     * View type ids for the adapter; they must stay in 0..4 to match getViewTypeCount.
     * TYPE_SECTION is also stored in the list as a boxed Integer, and getItemViewType finds it
     * with equals(2), so both places must change together.
     */
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_BALANCE = 1;
    public static final int TYPE_SECTION = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_BANNER = 4;
    /**
     * Page size sent as the "count" request parameter; it is a boxed 20.
     */
    private static final Object DEFAULT_COUNT = 20;
    /**
     * Request code that ties onActivityResult back to the withdraw setup launch.
     */
    private static final int REQUEST_SETUP = 19;
    private PtrLayout mPtrLayout;
    private ListView mListView;
    /**
     * True until a successful response has been handled. It decides whether a response clears the
     * list and which PtrLayout completion call ends the load.
     */
    private boolean isFirstPage = true;
    BaseImageAdapter mAdapter;
    /**
     * Paging cursor from the server's "offset" field, reset to "0" by onRefresh.
     */
    private String mOffset;
    /**
     * The adapter is built on this same list, so every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Object> mDataSource = new ArrayList<>();
    private String TAG = "wallet record";
    WalletBalance mBalance = new WalletBalance();
    /**
     * Stored in the list as one element, the List itself, at index 1. That is why getItemViewType
     * treats any List as a banner row. The instance is cleared and refilled in place, never
     * replaced.
     */
    List<QBBanner> mBanners = new ArrayList<>();
    QiushiEmpty mEmpty = new QiushiEmpty();
    /**
     * Set while a record request is running; loadTradeRecord returns early while it is set, so at
     * most one record task is started at a time.
     */
    private boolean mIsLoading;
    private EncryptHttpTask mRecordTask;
    private TipsHelper tipsHelper;
    /**
     * Set by the adapter when the balance row is bound, and stays null until then; onResume uses
     * it to refresh the balance.
     */
    private WalletBalanceCell mBalanceCell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_wallet_trade_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPtrLayout = (PtrLayout) view.findViewById(R.id.ptr);
        mPtrLayout.setRefreshEnable(true);
        mPtrLayout.setLoadMoreEnable(true);
        mPtrLayout.setPtrListener(this);
        mPtrLayout.setLeftItemWhenTrickLoadMore(0);

        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter = new TradeRecordAdapter(mDataSource, getActivity()));
        tipsHelper = new TipsHelper(view.findViewById(R.id.tips));
        mPtrLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBalanceCell != null) {
            mBalanceCell.refreshBalance();
        }
    }

    @Override
    public void onRefresh() {
        mPtrLayout.loadMoreDone(true);
        isFirstPage = true;
        mOffset = "0";
        loadCount = 0;
        // Cancelling the running task and clearing the flag lets the new first-page request start.
        // Otherwise loadTradeRecord would return at its mIsLoading check and the refresh would
        // load nothing.
        if (mIsLoading && mRecordTask != null) {
            mRecordTask.cancel(true);
            mIsLoading = false;
        }
        loadBanners();
        loadTradeRecord();
    }

    private void loadBanners() {
        QBBannerController.load(new QBBannerController.OnQBBannerLoadListener() {
            @Override
            public void onBannerLoad(List<QBBanner> bannerList) {
                // The listener can fire after the fragment has left its activity.
                if (isDetached() || mDataSource == null)
                    return;

                // Removes the old banner element before its contents change, so the list holds at
                // most one banner entry.
                if (mDataSource.contains(mBanners)) {
                    mDataSource.remove(mBanners);
                }

                mBanners.clear();
                if (bannerList != null && bannerList.size() > 0) {
                    mBanners.addAll(bannerList);
                }
                // Banners go right after the balance header, and only when the list already has
                // rows. If they arrive before the records, the record callback inserts them
                // instead.
                if (mDataSource.size() > 0 && mBanners != null && mBanners.size() > 0) {
                    mDataSource.add(1, mBanners);
                }

                mAdapter.notifyDataSetChanged();
            }
        }, Constants.MISSION_COIN_BANNER);
    }

    @Override
    public void onLoadMore() {
        // Uses the same path as a refresh; because isFirstPage is false by now, the response is
        // appended.
        loadTradeRecord();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecordTask != null) {
            mRecordTask.cancel(true);
            mIsLoading = false;
        }
    }

    /**
     * Counts the calls that pass the network check, including calls that return early because a
     * request is running. Its value when a task is built is the task's first argument. onSuccess
     * parses msg as an integer c and compares it with this count. Example: a request built with 1
     * is running while two more load-more calls arrive, so loadCount becomes 3; on success c=1
     * differs from 3, so if has_more is 1 another page is requested.
     */
    private int loadCount;

    private synchronized void loadTradeRecord() {
        // When offline, the loading indicators are ended and load-more is turned off. An empty
        // list gets a full-screen retry tip that reloads banners and records; otherwise only a
        // toast is shown.
        if (!HttpUtils.netIsAvailable()) {
            mPtrLayout.refreshDone();
            mPtrLayout.setLoadMoreEnable(false);
            if (mDataSource.size() == 0) {
                tipsHelper.set(UIHelper.getNetworkUnavailableImg(), "加载失败，请点击重试");
                tipsHelper.setRootViewClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        tipsHelper.hide();
                        loadBanners();
                        loadTradeRecord();
                    }
                });
                tipsHelper.setSolutionClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        NetworkUnavailableActivity.launch(getActivity());
                    }
                });
                tipsHelper.show();
            } else {
                ToastAndDialog.showTips(QsbkApp.mContext, getResources().getString(R.string.network_not_connected));
            }
            return;
        }

        // Incremented before the busy check, so a call dropped while loading still counts and can
        // trigger a later reload.
        loadCount++;
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        String url = Constants.WALLET_RECORDS;
        mRecordTask = new EncryptHttpTask(loadCount + "", url, new HttpCallBack() {
            @Override
            public void onSuccess(String msg, JSONObject obj) {
                mIsLoading = false;
                if (obj != null) {
                    int hasMore = 0;
                    // Only the value 1 means more pages; a missing field reads as 0.
                    hasMore = obj.optInt("has_more") == 1 ? 1 : 0;
                    mOffset = obj.optString("offset");
                    // A first page replaces the whole list. After the clear the contains check
                    // passes, so the balance header and the section marker are added back first.
                    if (isFirstPage) {
                        mDataSource.clear();

                        if (!mDataSource.contains(mBalance)) {
                            mDataSource.add(mBalance);
                            mDataSource.add(TYPE_SECTION);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    JSONArray array = obj.optJSONArray("records");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                TradeRecord record = TradeRecord.parse(array.getJSONObject(i));
                                // Records already in the list, by TradeRecord equality, are
                                // skipped, so overlapping pages do not repeat rows.
                                if (!mDataSource.contains(record))
                                    mDataSource.add(record);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Covers banners that loaded before the records, which onBannerLoad could
                        // not place while the list was empty.
                        if (mBanners.size() > 0 && !mDataSource.contains(mBanners) && mDataSource.size() > 0) {
                            mDataSource.add(1, mBanners);
                        }
                        // The empty marker follows the header rows, and only when the first page
                        // has no records.
                        if (isFirstPage && array.length() == 0) {
                            mDataSource.add(mEmpty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    if (isFirstPage) {
                        mPtrLayout.refreshComplete();
                    } else {
                        mPtrLayout.loadMoreDone(true);
                    }
                    // From here on, responses append until the next refresh.
                    isFirstPage = false;
                    // If msg does not parse, c stays 0 and no follow-up request is made.
                    int c = 0;
                    try {
                        c = Integer.valueOf(msg);
                    } catch (Exception ex) {
                    }
                    if (mDataSource.size() == 0) {
                        tipsHelper.set(UIHelper.getEmptyAboutTradeImg(), getString(R.string.nothing_here));
                        tipsHelper.show();
                    } else {
                        tipsHelper.hide();
                    }
                    // With no more pages, the footer shows "已经到底了" below real records, but no text
                    // when the empty marker is shown.
                    if (hasMore == 0) {
                        mPtrLayout.loadMoreDone(true);
                        if (!mDataSource.contains(mEmpty)) {
                            mPtrLayout.setLoadMoreState(3, "已经到底了");
                        } else {
                            mPtrLayout.setLoadMoreState(3, "");
                        }

                    } else if (c > 0 && c != loadCount) {
                        //加载中产出新的翻页请求,这个请求不会走,新建一个请求
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(String msg, String msg1) {
                // msg1 is shown as the failure text.
                ToastAndDialog.makeNegativeToast(getActivity(), msg1).show();
                if (mDataSource.size() == 0) {
                    tipsHelper.set(UIHelper.getEmptyAboutTradeImg(), getString(R.string.nothing_here));
                    tipsHelper.show();
                } else {
                    tipsHelper.hide();
                }
                // A first-page load ends the pull-to-refresh animation here; a later page ends the
                // load-more footer.
                if (isFirstPage) {
                    mPtrLayout.refreshComplete();
                } else {
                    mPtrLayout.loadMoreDone(true);
                }
                // Cleared only after the UI is updated, so a new load can start again.
                mIsLoading = false;
            }
        });
        // Sends the server's last offset ("0" after a refresh) and the fixed page size.
        Map<String, Object> map = new HashMap<>();
        map.put("offset", mOffset);
        map.put("count", DEFAULT_COUNT);
        mRecordTask.setMapParams(map);
        // Runs on the pooled executor of the app's AsyncTask.
        mRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onWithdrawSetup(double balance, double minWithDraw) {
        // The balance values passed in are not used; the setup screen returns its result through
        // onActivityResult.
        WithdrawSetupActivity.launchForResult(this, REQUEST_SETUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only on RESULT_OK with a non-empty "alipay_name" extra. The withdraw screen
        // then gets that name plus the balance and minimum held in mBalance, the same object shown
        // in the header row.
        if (requestCode == REQUEST_SETUP && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String name = data.getStringExtra("alipay_name");
                if (!TextUtils.isEmpty(name)) {
                    WithdrawActivity.launch(getActivity(),
                            name,
                            mBalance.mMoneyBalance.doubleValue(),
                            mBalance.mMinWithDraw.doubleValue()
                    );
                }
            }
        }
    }

    /**
     * Builds one cell per row type and keeps each cell as the view's tag, so a recycled view finds
     * its cell again.
     */
    private class TradeRecordAdapter extends BaseImageAdapter {
        public TradeRecordAdapter(ArrayList<Object> dataSoure, Activity activity) {
            super(dataSoure, activity);
        }

        @Override
        public int getViewTypeCount() {
            // One per TYPE_ constant, 0 through 4.
            return 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View vi = null;
            switch (type) {
                case TYPE_BALANCE:
                    if (convertView == null) {
                        // The cell is also stored in the fragment field so onResume can refresh
                        // it, and it is re-read from the tag when a view is reused.
                        mBalanceCell = new WalletBalanceCell(WalletMoneyFragment.this);
                        mBalanceCell.performCreate(position, parent, null);
                        vi = mBalanceCell.getCellView();
                        vi.setTag(mBalanceCell);
                    } else {
                        mBalanceCell = (WalletBalanceCell) convertView.getTag();
                        vi = convertView;
                    }
                    mBalanceCell.performUpdate(position, parent, getItem(position));
                    break;
                case TYPE_SECTION:
                    // The section cell takes no item data: it is updated once with null when
                    // built, and a reused view is returned as it is.
                    if (convertView == null) {
                        TradeSectionCell cell = new TradeSectionCell();
                        cell.performCreate(position, parent, null);
                        cell.performUpdate(position, parent, null);
                        vi = cell.getCellView();
                        vi.setTag(cell);
                        convertView = vi;
                    }
                    vi = convertView;
                    break;
                case TYPE_EMPTY:
                    EmptyCell cell;
                    if (convertView == null) {
                        cell = new EmptyCell();
                        cell.performCreate(position, parent, null);
                        vi = cell.getCellView();
                        vi.setTag(cell);
                    } else {
                        cell = (EmptyCell) convertView.getTag();
                        vi = convertView;
                    }
                    cell.performUpdate(position, parent, getItem(position));
                    break;
                case TYPE_BANNER:
                    PagerBannerCell cell1;
                    if (convertView == null) {
                        // The banner cell is given the fragment's simple class name.
                        cell1 = new PagerBannerCell(WalletMoneyFragment.this.getClass().getSimpleName());
                        cell1.performCreate(position, parent, null);
                        vi = cell1.getCellView();
                        vi.setTag(cell1);
                    } else {
                        cell1 = (PagerBannerCell) convertView.getTag();
                        vi = convertView;
                    }
                    cell1.performUpdate(position, parent, getItem(position));
                    break;
                case TYPE_RECORD:
                default:
                    MoneyRecordCell cell2;
                    if (convertView == null) {
                        cell2 = new MoneyRecordCell();
                        cell2.performCreate(position, parent, null);
                        vi = cell2.getCellView();
                        vi.setTag(cell2);
                    } else {
                        cell2 = (MoneyRecordCell) convertView.getTag();
                        vi = convertView;
                    }
                    cell2.performUpdate(position, parent, getItem(position));
            }


            return vi;
        }

        @Override
        public int getItemViewType(int position) {
            // Checks run in order: WalletBalance, the Integer 2, any List, QiushiEmpty; anything
            // else, null included, is a record. Example: [mBalance, mBanners, 2, record] gives
            // types 1, 4, 2, 0.
            Object o = _dataSource.get(position);
            if (o != null) {
                if (o instanceof WalletBalance) {
                    return TYPE_BALANCE;
                } else if (o.equals(2)) {
                    return TYPE_SECTION;
                } else if (o instanceof List) {
                    return TYPE_BANNER;
                } else if (o instanceof QiushiEmpty) {
                    return TYPE_EMPTY;
                }

            }
            return TYPE_RECORD;
        }
    }
}
