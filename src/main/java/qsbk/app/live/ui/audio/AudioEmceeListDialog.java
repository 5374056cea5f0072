/*
 * Lists a room's emcees in a dialog whose title shows the current count against a maximum taken
 * from the server. initData sets up the adapter on the dialog's own list and starts loadData,
 * which either fills that list from the response or clears it and shows an error with a retry. The
 * adapter edits the same list when an emcee is cancelled and then calls refreshTitle and
 * refreshEmptyView. Those methods therefore read the list live rather than caching a count.
 */
package qsbk.app.live.ui.audio;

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
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveAdmin;

public class AudioEmceeListDialog extends BaseDialog {

    private AudioEmceeListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<LiveAdmin> mItems = new ArrayList<>();
    private TextView tvTitle;
    private EmptyPlaceholderView emptyView;
    /**
     * Used in the title until the first successful response replaces it.
     */
    private int mMaxCount = 10;
    private long mRoomId;

    public AudioEmceeListDialog(Context context, long roomId) {
        super(context);
        mRoomId = roomId;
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
        // Passes mItems itself, so the list must only be cleared and refilled, never reassigned,
        // or the adapter would show a stale list. The base context is cast to BaseActivity here
        // and to Activity on failure, so the dialog must be created from such an activity.
        mAdapter = new AudioEmceeListAdapter(this, (BaseActivity)getBaseContext(), mItems);
        mRecyclerView.setAdapter(mAdapter);
        loadData();
    }

    public void loadData() {
        NetRequest.getInstance().get("https://live-api.example/user/emcee/list", new Callback() {

            @Override
            public void onPreExecute() {
                emptyView.showProgressBar();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("room_id", Long.toString(mRoomId));
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The maximum comes from field "t" and the rows from field "e"; with 4 rows and a
                // maximum of 10, the title is formatted with 4 and 10.
                mMaxCount = response.getSimpleDataInt("t");
                List<LiveAdmin> adminList = BaseResponseExKt.getListResponse(response, "e",
                        new TypeToken<List<LiveAdmin>>() {});
                refreshData(adminList);
                refreshTitle();
                refreshEmptyView();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // On failure the list is emptied, so the title count drops to 0 while the previous
                // maximum stays; the error view's retry listener calls loadData again.
                refreshData(null);
                refreshTitle();
                emptyView.showError((Activity) getBaseContext(), errCode, new EmptyPlaceholderView.OnEmptyClickListener() {
                    @Override
                    public void onEmptyClick(View v) {
                        loadData();
                    }
                }, false);
            }
        });
    }

    public void refreshEmptyView() {
        int size = size();
        // Passes true when at least one row exists.
        emptyView.setEmptyContent(size > 0);
    }

    public void refreshTitle() {
        int size = size();
        tvTitle.setText(getContext().getString(R.string.live_audio_emcee_list_title, size, mMaxCount));
    }

    public void refreshData(List<LiveAdmin> admins) {
        mItems.clear();
        if (admins != null) {
            mItems.addAll(admins);
            // More than three rows sets the list height to 240dp, and rows beyond that scroll
            // inside it; with three or fewer rows the height is left as it is.
            if (mItems.size() > 3) {
                mRecyclerView.getLayoutParams().height = WindowUtils.dp2Px(240);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public int size() {
        return mItems != null ? mItems.size() : 0;
    }
}
