/*
 * Shows the nobles present in a room. initView wires the views and a button that opens
 * NobleActivity for the anchor; initData then sets the title, attaches a NobleListAdapter over
 * mItems and starts loadData. loadData sends a GET with room_id, and on success the list under key
 * "f" replaces mItems, the title count is refreshed, an empty placeholder or the list is shown,
 * and a banner is built from the "bn" object. On failure the list is cleared and an error view
 * offers a retry that calls loadData again.
 */
package qsbk.app.live.ui.noble;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankData;

public class NobleListDialog extends BaseDialog {

    /**
     * Final and shared with the adapter, so refreshData must change it in place rather than
     * replace it.
     */
    private final ArrayList<GiftRankData> mItems = new ArrayList<>();
    private final User mAnchor;
    private final long mRoomId;
    private SimpleDraweeView mBanner;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private NobleListAdapter mAdapter;
    private EmptyPlaceholderView emptyView;

    public NobleListDialog(Context context, User user, long roomId) {
        super(context);
        mAnchor = user;
        mRoomId = roomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_noble_list_dialog;
    }

    @Override
    protected void initView() {
        mBanner = (SimpleDraweeView) findViewById(R.id.iv_banner);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        emptyView = (EmptyPlaceholderView) findViewById(R.id.empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(layoutManager);
        findViewById(R.id.btn_redirect).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            NobleActivity.launch(getContext(), mAnchor);
            // Dismissed after launching so the dialog does not stay over the noble page.
            dismiss();
        });
    }

    @Override
    protected void initData() {
        // Runs before any load, so the title first shows a count of 0.
        refreshTitle();
        // mAdapter must exist before loadData, because both callbacks call refreshData, which
        // notifies it.
        mAdapter = new NobleListAdapter((BaseActivity) getBaseContext(), mItems);
        mRecyclerView.setAdapter(mAdapter);
        loadData();
    }

    public void loadData() {
        NetRequest.getInstance().get("https://live.host.example/usernoble/roomnoble/list", new Callback() {
            @Override
            public void onPreExecute() {
                emptyView.showProgressBar();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                List<GiftRankData> data = BaseResponseExKt.getListResponse(response, "f", new TypeToken<List<GiftRankData>>() {});
                refreshData(data);
                refreshTitle();
                // Checked after refreshData so it reflects the newly loaded list.
                if(size() == 0){
                    emptyView.setEmptyContent(false, R.drawable.noble_list_empty, getContext().getString(R.string.noble_empty), 0, "", null);
                } else {
                    emptyView.hide();
                }
                showBanner(response.parent.optJSONObject("bn"));
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String > params = new HashMap<>();
                params.put("room_id", Long.toString(mRoomId));
                return params;
            }

            @Override
            public void onFailed(int errcode, String message) {
                // Clearing on failure keeps the title and rows consistent with the error view
                // instead of showing stale results.
                refreshData(null);
                refreshTitle();
                emptyView.showError((Activity) getBaseContext(), errcode, v -> {
                    loadData();
                }, false);
            }
        });
    }

    private void showBanner(JSONObject obj) {
        // A missing bn object gives a null URL. obj is read again only inside the click, after a
        // non-empty URL check, so it is non-null there.
        String bannerUrl = obj != null ? obj.optString("url") : null;
        mBanner.setImageURI(bannerUrl);
        mBanner.setOnClickListener((v) -> {
            VdsAgent.lambdaOnClick(v);
            if(!TextUtils.isEmpty(bannerUrl)) {
                // webtp 1 opens the redirect in the full-screen web activity; any other value,
                // including a missing key read as 0, uses the normal one.
                int webtp = obj.optInt("webtp", 0);
                String redirectUrl = obj.optString("redirect_url");
                if (webtp == 1) {
                    FullScreenWebActivity.launch(getContext(), redirectUrl);
                } else {
                    WebActivity.launch(getContext(), redirectUrl);
                }
            }
            // Any banner tap dismisses the dialog, even when no page opens.
            dismiss();
        });
    }

    public void refreshTitle() {
        // The count comes from size(), so call this after refreshData to show the current total.
        String title = getContext().getString(R.string.noble_list_title, size());
        tvTitle.setText(title);
    }

    public void refreshData(List<GiftRankData> data) {
        mItems.clear();
        if(data != null) {
            mItems.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    public int size() {
        return mItems != null ? mItems.size() : 0;
    }

}
