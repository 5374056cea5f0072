/*
 * Shows a live room's admin list in a dialog. initView binds the title, the placeholder view and a
 * vertical list, and initData then sets the title, attaches an adapter over mItems and starts
 * loadData. loadData sends the room id. On success it stores the returned admins and the maximum
 * admin count, then refreshes the list, title and placeholder. On failure it empties the list and
 * shows a retryable error.
 */
package qsbk.app.live.widget.live;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.AdminAdapter;
import qsbk.app.live.model.LiveAdmin;

public class AdminListDialog extends BaseDialog {
    private EmptyPlaceholderView emptyView;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private AdminAdapter mAdapter;
    /**
     * The adapter is handed this same list, so refreshData clears and refills it in place rather
     * than assigning a new one.
     */
    private ArrayList<LiveAdmin> mItems = new ArrayList<>();
    /**
     * Shown as the title's maximum until a successful load replaces it with the response's "t"
     * value.
     */
    private int mMaxAdminCount = 2;
    private long mLiveChatRoomId;

    public AdminListDialog(Context context, long liveChatRoomId) {
        super(context);
        mLiveChatRoomId = liveChatRoomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_admin_list_view;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.empty);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initData() {
        refreshTitle();
        // The base context is cast to BaseActivity, so the dialog must be built on such an
        // activity or this throws ClassCastException.
        mAdapter = new AdminAdapter(this, (BaseActivity) this.getBaseContext(), mItems, mLiveChatRoomId);
        mRecyclerView.setAdapter(mAdapter);
        loadData();
    }

    public void loadData() {
        NetRequest.getInstance().get("https://live.example/user/manager/list", new Callback() {
            @Override
            public void onPreExecute() {
                emptyView.showProgressBar();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                mMaxAdminCount = baseResponse.getSimpleDataInt("t");
                List<LiveAdmin> liveAdmins = BaseResponseExKt.getListResponse(baseResponse, "m", new TypeToken<List<LiveAdmin>>() {
                });
                refreshData(liveAdmins);
                refreshTitle();
                refreshEmptyView();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("room_id", Long.toString(mLiveChatRoomId));
                return params;
            }

            @Override
            public void onFailed(int code, String message) {
                // Emptying the list makes the title report zero admins while the error is shown;
                // tapping the error view calls loadData again.
                refreshData(null);
                refreshTitle();
                emptyView.showError((Activity) getBaseContext(), code, new EmptyPlaceholderView.OnEmptyClickListener() {
                    @Override
                    public void onEmptyClick(View v) {
                        loadData();
                    }
                }, false);
            }
        });
    }

    public void refreshEmptyView() {
        // Only the success path calls this, since failure shows the error state instead.
        emptyView.setEmptyContent(size() > 0);
    }

    public void refreshTitle() {
        int size = size();
        tvTitle.setText(getContext().getString(R.string.live_admin_list_title, size, mMaxAdminCount));
    }

    public void refreshData(List<LiveAdmin> data) {
        mItems.clear();
        if (data != null) {
            mItems.addAll(data);
        }
        // A full refresh is needed because every entry may have changed.
        mAdapter.notifyDataSetChanged();
    }

    public int size() {
        return mItems != null ? mItems.size() : 0;
    }
}
