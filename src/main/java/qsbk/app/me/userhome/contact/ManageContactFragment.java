/*
 * Shows the logged-in user's fans or followed users as a paged, pull-to-refresh list, choosing the
 * endpoint from the "type" argument. onRefresh resets the offset cursor and clears the list before
 * calling loadData, while onLoadMore calls loadData directly, so each response is appended to
 * mDataSource after the rows already there. mOffset, mHasMore and the single in-flight request in
 * disposable are shared across these calls and are rewritten from every response. The adapter
 * turns users, an empty-follow placeholder and a footer into rows. onResume starts one refresh
 * through needRefresh, and a local broadcast refreshes the list again when a remark changes.
 */
package qsbk.app.me.userhome.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.LogoutActivity;
import qsbk.app.business.network_unavailable.NetworkUnavailableActivity;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.rx.DisposeSubscriber;
import qsbk.app.common.widget.FootCell;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.core.SingleFootList;
import qsbk.app.fragments.StatisticFragment;
import qsbk.app.me.settings.account.ReAuthActivity;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.me.Foot;
import qsbk.app.model.qarticle.QiushiEmpty;
import qsbk.app.utils.HttpClient;
import qsbk.app.utils.HttpRequester;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.json.JsonParserUtils;

/**
 * Implements PtrLayout.PtrListener so the pull layout can call back into onRefresh and onLoadMore.
 */
public class ManageContactFragment extends StatisticFragment implements PtrLayout.PtrListener {
    protected TipsHelper tipsHelper;
    protected PtrLayout ptr;
    protected RecyclerView mListView;

    /**
     * Paging cursor returned by the server; the empty string marks the first page, so loadData
     * then sends no "offset" parameter.
     */
    protected String mOffset = "";
    /**
     * loadData returns at once while this is false; only onRefresh sets it back to true.
     */
    protected boolean mHasMore = true;
    protected ManageContactAdapter mAdapter;
    /**
     * Content list plus one Foot row; built in onViewCreated, so initData and the loaders need
     * that step to have run first.
     */
    SingleFootList mDataSource;
    /**
     * Stays 0 (fans) when no arguments are given; any value other than TYPE_CONTACT_FOLLOW loads
     * the fans endpoint.
     */
    private int mType;
    private static final String TAG = "ManageContactFragment";
    public static final int TYPE_CONTACT_FAN = 0;
    public static final int TYPE_CONTACT_FOLLOW = 1;
    /**
     * Starts true so the first onResume triggers a refresh; it is cleared right after, so later
     * resumes keep the current rows.
     */
    protected boolean needRefresh = true;

    /**
     * Puts the type in the arguments bundle, where onCreate reads it back, so it is restored along
     * with the fragment.
     */
    public static Fragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Fragment fragment = new ManageContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            ptr.refresh();
            needRefresh = false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_ptr_recyclerview, null);
        initWidget(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps content positions to a cell type by item class, and every position past the content
        // to the footer; a content item of any other class gets 0.
        mDataSource = new SingleFootList(new Foot(), new ArrayList<Object>()) {
            @Override
            public int getType(int pos) {
                if (isInContent(pos)) {
                    if (getItem(pos) instanceof BaseUserInfo) {
                        return ManageContactCell.LAYOUT_TYPE;
                    } else if (getItem(pos) instanceof QiushiEmpty) {
                        return EmptyFollowCell.LAYOUT_TYPE;
                    }
                } else {
                    return FootCell.LAYOUT_TYPE;
                }
                return 0;
            }
        };
        manager = LocalBroadcastManager.getInstance(getActivity());
        // Listens for the "_change_remark_" local broadcast and reloads from the first page.
        mRemarkChanged = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                //刷新关注/粉丝信息
                needRefresh = true;
                onRefresh();
            }
        };
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view.
        manager.registerReceiver(mRemarkChanged, new IntentFilter("_change_remark_"));

        // Must follow the creation of mDataSource, because the adapter wraps that list.
        initData();
    }

    private void initWidget(View root) {
        tipsHelper = new TipsHelper(root.findViewById(R.id.tips));
        ptr = (PtrLayout) root.findViewById(R.id.ptr);
        ptr.setLoadingMinTime(0);

        mListView = (RecyclerView) root.findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(layoutManager);
        ptr.setLoadMoreEnable(true);
        ptr.setPtrListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request still running so its callback cannot touch the list or views after
        // they are gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (manager != null && mRemarkChanged != null)
            manager.unregisterReceiver(mRemarkChanged);
    }


    private BroadcastReceiver mRemarkChanged;
    public static final String QIU_YOU_RELATION_CHANGED = "QIU_YOU_RELATION_CHANGED";
    private LocalBroadcastManager manager = null;
    /**
     * The only request in flight; loadData disposes the previous one before it starts the next.
     */
    private DisposeSubscriber<String> disposable;


    protected void initData() {
        // When logged out the host is finished, but the adapter is still attached below.
        if (!QsbkApp.isUserLogin() && getActivity() != null) {
            getActivity().finish();
        }
        mAdapter = new ManageContactAdapter(mDataSource);
        // The come-from detail is shown only when the host is the fans screen.
        mAdapter.setNeedShowComeFrom(getActivity() instanceof MyFansActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        tipsHelper.hide();
        mOffset = "";
        mHasMore = true;
        // Clears and notifies before loading so the old rows disappear at once, and onNext appends
        // to an empty list.
        mDataSource.contentList().clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    protected void loadData() {
        if (!mHasMore)
            return;
        Map<String, String> params = new HashMap<>();
        // The offset is sent only after a first page has supplied one.
        if (!TextUtils.equals(mOffset, "")) {
            params.put("offset", mOffset);
        }
        final String mUrl;
        if (mType == TYPE_CONTACT_FOLLOW) {
            //关注列表
            mUrl = Constants.REL_MY_FOLLOW;
        } else {
            //粉丝列表
            mUrl = Constants.REL_MY_FANS;
        }
        if (TextUtils.equals(mUrl, Constants.REL_MY_FANS)) {
            params.put("clr_count", "0");
        }
        // The endpoint is a format string filled with the current user's id, so a login user info
        // must be present here.
        String url = String.format(mUrl, QsbkApp.getLoginUserInfo().userId);
        // Offline: both loading indicators stop; an empty list gets a full-view tip with retry and
        // network-settings actions, while an existing list keeps its rows and only shows a toast.
        if (!HttpUtils.netIsAvailable()) {//网络不可用
            ptr.refreshDone();
            ptr.setLoadMoreEnable(false);
            if (mDataSource.contentList().size() == 0) {
                tipsHelper.set(UIHelper.getNetworkUnavailableImg(), "加载失败，请点击重试");
                tipsHelper.setRootViewClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        tipsHelper.hide();
                        tipsHelper.hide();
                        loadData();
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
        } else {//网络可用
            // Dropping the earlier request keeps two responses from being appended to the same
            // list.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = HttpRequester.getInstance().get(url, params).subscribeWith(new DisposeSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int err = jsonObject.getInt("err");
                        // A double-login error while logged in opens re-authentication and drops
                        // the response; when not logged in the response is parsed as usual.
                        if (err == SimpleHttpTask.ERROR_DOUBLE_LOGIN) {
                            if (QsbkApp.isUserLogin()) {
                                ReAuthActivity.launchWithTag(QsbkApp.getInstance(), mUrl);
                                return;
                            }
                        } else {
                            switch (err) {
                                case -10000:
                                    LogoutActivity.launchWithMessage(QsbkApp.getInstance(), jsonObject.optString("err_msg"));
                                    return;
                            }
                        }
                        // has_more may come as an int or as a boolean
                        try {
                            // Example: "has_more":1 makes getInt true and getBoolean throw, so
                            // true is kept; "has_more":true makes getInt throw and getBoolean
                            // true. A missing key keeps the previous value.
                            mHasMore = 1 == jsonObject.getInt("has_more");
                        } catch (JSONException e) {
                        }
                        try {
                            mHasMore = jsonObject.getBoolean("has_more");
                        } catch (JSONException e) {
                        }
                        if (mOffset == null) {
                            mDataSource.contentList().clear();
                        }
                        // A missing "data" array throws JSONException, which shows the parse-error
                        // toast and leaves the list as it was.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        boolean isRecommend = false;
                        // Checked on every page: for follows, an empty page adds the placeholder
                        // row and switches to the "recommended_data" users if present; for fans it
                        // shows the empty prompt.
                        if (jsonArray.length() == 0) {
                            //关注数据为空展示推荐关注
                            if (mType == TYPE_CONTACT_FOLLOW) {
                                isRecommend = true;
                                mDataSource.contentList().add(new QiushiEmpty());
                                JSONObject recommendObject = jsonObject.optJSONObject("recommended_data");
                                if (recommendObject != null) {
                                    jsonArray = recommendObject.getJSONArray("data");
                                }
                            } else {
                                //粉丝数据为空
                                showEmptyPrompt();
                            }
                        } else {
                            tipsHelper.hide();
                        }
                        // A null parse result adds nothing, but the cursor and footer below are
                        // still updated.
                        ArrayList<BaseUserInfo> arrayList = JsonParserUtils.getArrayListFromJson(jsonArray.toString(), BaseUserInfo.class);
                        if (arrayList != null) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                mDataSource.contentList().add(arrayList.get(i));
                            }
                        }

                        // optString yields "" when "offset" is absent, which the next loadData
                        // treats as no cursor.
                        mOffset = jsonObject.optString("offset");
                        mAdapter.notifyDataSetChanged();
                        ptr.refreshDone();
                        // The load-more indicator is marked successful only when rows exist.
                        if (mDataSource.contentList().size() > 0) {
                            ptr.loadMoreDone(true);
                        }
                        String tip;
                        // Footer text: the fans host always gets the fans wording; otherwise it
                        // depends on whether recommendations replaced an empty follow list.
                        if (getActivity() instanceof MyFansActivity) {
                            tip = "已显示全部粉丝";
                        } else if (!isRecommend) {
                            tip = "已显示全部关注";
                        } else {
                            tip = "已显示全部推荐";
                        }
                        // At the end of the data load-more is disabled and the footer shows the
                        // end text, or empty text when there are no rows; otherwise the footer
                        // shows progress.
                        if (!mHasMore) {//加载完毕
                            ptr.setLoadMoreEnable(false);
                            if (mDataSource.contentList().isEmpty()) {
                                mDataSource.foot().done("");
                            } else {
                                mDataSource.foot().done(tip);
                            }
                        } else {
                            //加载未完毕
                            ptr.setLoadMoreEnable(true);
                            mDataSource.foot().progress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "数据解析出错", 0).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastAndDialog.makeNegativeToast(QsbkApp.mContext, HttpClient.getLocalErrorStr(), 0).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ptr.refreshDone();
                    ptr.loadMoreDone(false);
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, HttpClient.getLocalErrorStr(), 0).show();
                }
            });
        }
    }

    /**
     * Full-view empty tip, used when the fans endpoint returns no users.
     */
    protected void showEmptyPrompt() {
        tipsHelper.set(UIHelper.getEmptyAboutImImg(), getString(R.string.nothing_here));
        tipsHelper.show();
    }
}
