/*
 * Shows a paged list of wallet trade records fetched from the server. Pull-to-refresh and
 * load-more from PtrLayout both go through loadTradeRecord, which sends an encrypted request with
 * the current offset and page size. Its callback stores the returned offset, adds new records to
 * mDatasource, and updates the adapter, the empty-state tips and the PtrLayout indicators.
 * mIsLoading keeps one request in flight at a time. loadCount counts load calls, so a finished
 * request can start another page if more calls arrived while it ran. TradeRecordAdapter renders
 * each record through a ViewHolder.
 */
package qsbk.app.me.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.widget.NoUnderlineClickableSpan;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.common.widget.VerticalImageSpan;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.common.TradeRecord;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.ToastUtil;
import qsbk.app.utils.UIHelper;

public class WalletTradeListActivity extends BaseActionBarActivity implements PtrLayout.PtrListener {
    /**
     * Boxed to an Integer so it can go straight into the Object-valued request parameter map as
     * the page size.
     */
    private static final Object DEFAULT_COUNT = 20;
    private ListView mListView;
    BaseImageAdapter mAdapter;
    /**
     * Paging cursor sent with each request; set to "0" on refresh and replaced by the server's
     * "offset" after each successful response.
     */
    private String mOffset;
    private PtrLayout mPtrLayout;
    /**
     * True while a request is running; loadTradeRecord returns early while it is set, and both
     * callbacks clear it.
     */
    private boolean mIsLoading;
    private EncryptHttpTask mRecordTask;
    private TipsHelper tipsHelper;
    /**
     * Decides whether a response replaces the list and ends the refresh indicator, or appends and
     * ends the load-more indicator. onRefresh resets it to true and each successful response sets
     * it to false.
     */
    private boolean isFirstPage = true;
    private ArrayList<Object> mDatasource = new ArrayList<>();

    /**
     * Starting an activity from a non-Activity context such as the application context requires
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, WalletTradeListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getCustomTitle() {
        return getString(R.string.trade_list);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mPtrLayout = (PtrLayout) findViewById(R.id.ptr);
        mPtrLayout.setRefreshEnable(true);
        mPtrLayout.setLoadMoreEnable(true);
        mPtrLayout.setPtrListener(this);
        mPtrLayout.setLeftItemWhenTrickLoadMore(0);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter = new TradeRecordAdapter(mDatasource, this));
        tipsHelper = new TipsHelper(findViewById(R.id.tips));
        // Starts a refresh as soon as the views and adapter are ready.
        mPtrLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Drops any running request and clears mIsLoading, so the guard in loadTradeRecord does
        // not block the fresh first-page load; loadCount restarts so the new request gets tag 1.
        if (mRecordTask != null) mRecordTask.cancel(true);
        mIsLoading = false;
        mPtrLayout.loadMoreDone(true);
        isFirstPage = true;
        mOffset = "0";
        loadCount = 0;
        loadTradeRecord();
    }

    @Override
    public void onLoadMore() {
        loadTradeRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight once the screen is destroyed.
        if (mRecordTask != null) mRecordTask.cancel(true);
    }

    private String TAG = "wallet record";
    /**
     * Counts calls to loadTradeRecord, including calls turned away while a request runs; each
     * request carries the count at its start as its tag.
     */
    private int loadCount;

    private synchronized void loadTradeRecord() {
        // Incremented before the busy check, so calls skipped during a load are still counted; the
        // success callback compares this count with the request's tag to catch them.
        loadCount++;
        if (mIsLoading) return;
        mIsLoading = true;
        String url = Constants.WALLET_RECORDS;
        // The tag is the load count as a string, for example "3", and comes back as requestTag in
        // the callbacks.
        mRecordTask = new EncryptHttpTask("" + loadCount, url, new HttpCallBack() {
            @Override
            public void onSuccess(String requestTag, JSONObject result) {
                mIsLoading = false;
                if (result != null) {
                    int hasMore = result.optInt("has_more");
                    int hm = hasMore == 1 ? 1 : 0;

                    // The server's offset becomes the cursor for the next load-more request.
                    mOffset = result.optString("offset");
                    // On the first page the old rows are removed before new ones are added, so a
                    // refresh replaces the list rather than extending it.
                    if (isFirstPage) {
                        mDatasource.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    JSONArray array = result.optJSONArray("records");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                final TradeRecord record = TradeRecord.parse(array.getJSONObject(i));
                                // contains relies on TradeRecord equality, so a record equal to
                                // one already listed is not added twice. A record that fails to
                                // parse is logged and skipped, and the rest of the page still
                                // loads.
                                if (!mDatasource.contains(record)) {
                                    mDatasource.add(record);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    if (isFirstPage) {
                        mPtrLayout.refreshDone();
                    } else {
                        mPtrLayout.loadMoreDone(true);
                    }

                    // tag stays 0 if requestTag does not parse, and 0 turns off the follow-up load
                    // check below.
                    int tag = 0;
                    try {
                        tag = Integer.valueOf(requestTag);
                    } catch (Exception e) {
                    }
                    if (mDatasource.size() == 0) {
                        tipsHelper.set(UIHelper.getEmptyAboutTradeImg(), getString(R.string.nothing_here));
                        tipsHelper.show();
                    } else {
                        tipsHelper.hide();
                    }

                    // A has_more value other than 1 marks the end of the list. Otherwise another
                    // page is fetched if load calls arrived during this request. Example: a
                    // request tagged 3 finishes after two onLoadMore calls raised loadCount to 5;
                    // since 3 != 5, onLoadMore runs and sends a request tagged 6.
                    if (hm == 0) {
                        mPtrLayout.loadMoreDone(true);
                        mPtrLayout.setLoadMoreState(3, "已经到底了");
                    } else if (tag > 0 && tag != loadCount) {
                        // load requests came in while this one was running
                        onLoadMore();
                    }

                    // Later responses append to the list until the next refresh sets this back to
                    // true.
                    isFirstPage = false;
                }
            }

            @Override
            public void onFailure(String requestTag, String error) {
                // The list already shown is kept on failure; the empty-state tips appear only when
                // nothing has been loaded.
                ToastAndDialog.makeNegativeToast(WalletTradeListActivity.this, error).show();
                if (mDatasource.size() == 0) {
                    tipsHelper.set(UIHelper.getEmptyAboutTradeImg(), getString(R.string.nothing_here));
                    tipsHelper.show();
                } else {
                    tipsHelper.hide();
                }
                // The refresh or load-more indicator is finished here.
                if (isFirstPage) {
                    mPtrLayout.refreshComplete();
                } else {
                    mPtrLayout.loadMoreDone(true);
                }
                // Cleared last so the next refresh or load-more can send a new request.
                mIsLoading = false;
            }
        });

        Map<String, Object> params = new HashMap<>();
        // Either the offset from the last successful response or "0" after a refresh.
        params.put("offset", mOffset);
        params.put("count", DEFAULT_COUNT);
        mRecordTask.setMapParams(params);
        mRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wallet_trade_list;
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

    /**
     * Binds the TradeRecord items of mDatasource to item_trade_record rows.
     */
    private class TradeRecordAdapter extends BaseImageAdapter {

        public TradeRecordAdapter(ArrayList<Object> mData, Activity context) {
            super(mData, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Each row is inflated once and then reused; the ViewHolder is stored as the view's
            // tag, so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_record, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Object item = getItem(position);
            // Items that are not TradeRecords leave the recycled row showing its previous content.
            if (item != null && item instanceof TradeRecord) {
                final TradeRecord record = (TradeRecord) item;
                if (record != null) {
                    holder.mTitleView.setText(record.content);
                    holder.mMoneyView.setText(record.money);
                    holder.mMoneyView.setTextColor(record.pos == 1 ? holder.mMoneyView.getResources().getColor(R.color.red_laisee) : holder.mMoneyView.getResources().getColor(R.color.secondaryText));
                    holder.mSubtitleView.setText(record.getTimeString());
                    // The subtitle is the time, a space, then the source. The source is drawn grey
                    // when the record has no toast text and red when it has.
                    SpannableStringBuilder builder = new SpannableStringBuilder(record.getTimeString() + " ");
                    int start = builder.length();
                    builder.append(record.source);
                    builder.setSpan(new ForegroundColorSpan(TextUtils.isEmpty(record.toast) ? Color.argb(255, 143, 143, 149) : Color.argb(255, 248, 78, 82)), start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // When toast text exists, one extra space carries both an exclamation icon and
                    // a click span, so tapping the icon shows that text in a short toast.
                    if (!TextUtils.isEmpty(record.toast)) {
                        start = builder.length();
                        builder.append(" ");

                        VerticalImageSpan span = new VerticalImageSpan(getResources().getDrawable(R.drawable.ic_exclamation_mark));
                        span.setMargin(UIHelper.dip2px(WalletTradeListActivity.this, 3), UIHelper.dip2px(WalletTradeListActivity.this, 3));
                        builder.setSpan(span, start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

                        NoUnderlineClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                VdsAgent.onClick(this, widget);
                                ToastUtil.Short(record.toast);
                            }
                        };
                        builder.setSpan(clickableSpan, start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    holder.mSubtitleView.setText(builder);
                    holder.mSubtitleView.setHighlightColor(Color.TRANSPARENT);
                    // LinkMovementMethod makes the clickable span respond to taps; the transparent
                    // highlight keeps the tapped range from being shaded.
                    holder.mSubtitleView.setMovementMethod(LinkMovementMethod.getInstance());

                    // This grey is used only if reading the theme attribute throws. Otherwise
                    // positive records take the theme's color_yellow and all others take
                    // color_black.
                    int n = Color.parseColor("#b8b8b8");
                    try {
                        TypedArray a = parent.getContext().getTheme().obtainStyledAttributes(new int[]{record.isPositive() ? R.attr.color_yellow : R.attr.color_black});
                        n = a.getColor(0, 0);
                        // A TypedArray must be recycled once its values have been read.
                        a.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.mMoneyView.setTextColor(n);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds a row's three TextViews, looked up once per inflated view.
     */
    class ViewHolder {
        TextView mTitleView;
        TextView mSubtitleView;
        TextView mMoneyView;

        public ViewHolder(View convertView) {
            mTitleView = (TextView) convertView.findViewById(R.id.title);
            mSubtitleView = (TextView) convertView.findViewById(R.id.sub_title);
            mMoneyView = (TextView) convertView.findViewById(R.id.money);
        }
    }
}
