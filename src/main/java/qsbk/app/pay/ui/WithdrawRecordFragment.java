/*
 * Loads one kind of money record from the server, page by page, into a RecyclerView whose first
 * row is a head with the running total. load() captures mPage, sends it with mType as query
 * parameters, and on success either replaces the list (page 1) or adds to mRecords, then moves
 * mPage to one past the page that answered. The refresher, the empty view's click and initData all
 * go through load(), so mPage is the only paging state. A top pull or an empty click resets mPage
 * to 1 before loading.
 */
package qsbk.app.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.pay.R;
import qsbk.app.pay.databinding.PayWithdrawRecordItemBinding;
import qsbk.app.pay.databinding.PayWithdrawrHeadItemBinding;
import qsbk.app.pay.model.WithRecordData;

/**
 * One tab of WithdrawRecordActivity: position 0 lists the withdrawal records, 1 the exchange
 * records, under a head row with the total. A pull from the top reloads, from the bottom loads
 * the next page. The server's tip goes to the activity's setTipsInfo.
 */
public class WithdrawRecordFragment extends BaseFragment implements EmptyPlaceholderView.OnEmptyClickListener {

    /**
     * Both tabs use this one endpoint; the "type" parameter picks the record kind.
     */
    private static final String URL = "https://live.example/user/withdraw/record";

    /**
     * Read from the "type" argument and sent as the "type" parameter; 0 picks the withdrawal
     * labels in the head row and any other value the exchange labels.
     */
    private int mType;
    /**
     * The next page to ask for, counted from 1; each success sets it to one past the page that
     * answered, so a bottom pull after page 1 asks for page 2.
     */
    private int mPage = 1;
    /**
     * The "total" of the last successful answer, shown as is in the head row; null until a first
     * answer arrives.
     */
    private String mTotal;
    /**
     * All loaded records in server order, cleared only when page 1 answers; adapter positions are
     * these indexes plus one for the head.
     */
    private final List<WithRecordData> mRecords = new ArrayList<>();

    private SwipeRefreshLayoutBoth mRefresher;
    private EmptyPlaceholderView mEmpty;
    private RecordAdapter mAdapter;

    /**
     * The position becomes the "type" argument that initView reads into mType.
     */
    public static WithdrawRecordFragment newInstance(int position) {
        WithdrawRecordFragment fragment = new WithdrawRecordFragment();
        Bundle args = new Bundle();
        args.putInt("type", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_record_fragment;
    }

    @Override
    protected void initView() {
        // Without arguments the tab falls back to type 0.
        mType = getArguments() != null ? getArguments().getInt("type") : 0;
        mRefresher = findViewById(R.id.refresher);
        mEmpty = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecordAdapter();
        recyclerView.setAdapter(mAdapter);
        // A top pull resets to page 1 so the answer replaces the list; a bottom pull keeps mPage
        // and so adds the next page.
        mRefresher.setOnRefreshListener(direction -> {
            if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.TOP) {
                mPage = 1;
            }
            load();
        });
    }

    @Override
    protected void initData() {
        load();
    }

    @Override
    public void onEmptyClick(View view) {
        // The placeholder's action starts over at page 1 so its answer replaces whatever the list
        // holds.
        mPage = 1;
        load();
    }

    private void load() {
        // Captured now because mPage may change before the answer arrives, and the answer must be
        // filed under the page it was asked for.
        final int page = mPage;
        NetRequest.getInstance().get(URL, new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", Integer.toString(mType));
                params.put("page", Integer.toString(page));
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The parsed list may be null; the check below treats that as no records.
                List<WithRecordData> records = AppUtils.fromJson(response.optString("records"),
                        new TypeToken<List<WithRecordData>>() {
                        });
                // Page 1 replaces the list so a refresh does not duplicate rows; later pages add
                // to it.
                if (page == 1) {
                    mRecords.clear();
                }
                if (records != null) {
                    mRecords.addAll(records);
                }
                // Moves on from the captured page, not from mPage: page 2 answering sets mPage to
                // 3.
                mPage = page + 1;
                mTotal = response.optString("total");
                mAdapter.notifyDataSetChanged();
                // With no records the adapter shows no rows at all, not even the head, so the
                // placeholder stands in with a retry action.
                if (mRecords.isEmpty()) {
                    mEmpty.setEmptyTextAndAction(R.string.pay_record_empty, WithdrawRecordFragment.this);
                } else {
                    mEmpty.hide();
                }
                String info = response.optString("info");
                // Only a non-empty "info" is passed on, and only when hosted by
                // WithdrawRecordActivity; an absent "info_url" comes through as "".
                if (!info.isEmpty() && getActivity() instanceof WithdrawRecordActivity) {
                    ((WithdrawRecordActivity) getActivity()).setTipsInfo(info, response.optString("info_url"));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure keeps any rows already shown; the error placeholder appears only over
                // an empty list.
                if (mRecords.isEmpty()) {
                    mEmpty.showError(getActivity(), code, msg, WithdrawRecordFragment.this);
                }
            }

            @Override
            public void onFinished() {
                mRefresher.setRefreshing(false);
            }
        });
    }

    /** The head row, then one row per record. */
    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row 0 is the head; every later row is a record.
         */
        private static final int TYPE_HEAD = 0;
        private static final int TYPE_RECORD = 1;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEAD : TYPE_RECORD;
        }

        @Override
        public int getItemCount() {
            // One head row plus one per record, with the head hidden too when there are none: 3
            // records give 4 rows, 0 give 0.
            return mRecords.isEmpty() ? 0 : mRecords.size() + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = viewType == TYPE_HEAD
                    ? PayWithdrawrHeadItemBinding.inflate(inflater, parent, false).getRoot()
                    : PayWithdrawRecordItemBinding.inflate(inflater, parent, false).getRoot();
            // A bare holder; onBindViewHolder binds the views from itemView each time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                PayWithdrawrHeadItemBinding head = PayWithdrawrHeadItemBinding.bind(holder.itemView);
                head.tvTipsCumulative.setText(mType == 0 ? R.string.pay_withdraw_total : R.string.pay_exchange_total);
                head.tvTotal.setText(mTotal);
                head.tvTipsRecord.setText(mType == 0 ? R.string.pay_withdraw_record : R.string.pay_exchange_record);
                return;
            }
            // Position 1 maps to mRecords index 0 because of the head row.
            WithRecordData record = mRecords.get(position - 1);
            PayWithdrawRecordItemBinding item = PayWithdrawRecordItemBinding.bind(holder.itemView);
            // withdraw_time is "day time", e.g. "2024-05-01 12:30": the day and the time show apart.
            String time = record.withdrawTime == null ? "" : record.withdrawTime;
            // Without a space the whole string goes in the day view and the time view is empty; a
            // null time leaves both empty.
            int space = time.indexOf(' ');
            item.tvDay.setText(space < 0 ? time : time.substring(0, space));
            item.tvTime.setText(space < 0 ? "" : time.substring(space + 1));
            item.tvMoney.setText(record.money);
            item.tvResult.setText(record.result);
        }
    }
}
