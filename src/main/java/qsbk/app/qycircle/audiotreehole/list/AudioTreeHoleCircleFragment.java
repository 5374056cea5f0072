/*
 * Shows a pull-to-refresh list of audio posts, filled first from a per-user disk cache and then
 * page by page from a URL built from the page number and cached coordinates. onResume decides when
 * to reset and load, and loadAudioDatas sends its first call to initHistoryData, which replays the
 * cached first page through fillData and falls back to the network only when the cache is empty or
 * unreadable. Later calls fetch currentPage through an HttpTask, whose success path advances the
 * page. fillData rebuilds the list with a banner at its head on page one, appends unseen articles
 * on later pages, and switches the footer and load-more. Create, update and delete events from
 * CircleArticleBus patch the same articles list, and refresh, load-more, pause and tab deselection
 * all send a pause broadcast to stop audio.
 */
package qsbk.app.qycircle.audiotreehole.list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.adapter.QiuYouCircleAdapter;
import qsbk.app.business.media.common.autoplay.CircleAutoPlayHelper;
import qsbk.app.business.cache.FileCache;
import qsbk.app.business.media.voice.VoiceInListView;
import qsbk.app.business.nearby.api.LocationHelper;
import qsbk.app.business.network_unavailable.NetworkUnavailableActivity;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.http.HttpTask;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.FloatEventLayout;
import qsbk.app.common.widget.IPageFocus;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.common.widget.qiuyoucircle.AudioCell;
import qsbk.app.fragments.IArticleList;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.TreeHoleBanner;
import qsbk.app.qycircle.audiotreehole.media.AudioPlayerActivityHelper;
import qsbk.app.qycircle.audiotreehole.media.AudioPlayerManager;
import qsbk.app.qycircle.audiotreehole.widget.AbsAudioPlayView;
import qsbk.app.qycircle.audiotreehole.widget.AudioPlayDurationSession;
import qsbk.app.qycircle.base.BaseQiuyouquanFragment;
import qsbk.app.qycircle.base.QiuyouCircleFragment;
import qsbk.app.qycircle.base.utils.CircleArticleBus;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.ListUtil;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.utils.ReadCircle;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.StatisticParams;
import qsbk.app.utils.StringUtils;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

/**
 * 音频树洞部落列表
 */
public final class AudioTreeHoleCircleFragment extends BaseQiuyouquanFragment
        implements QiuYouCircleAdapter.OnNeedLoginListener, IArticleList, IPageFocus, CircleArticleBus.OnArticleUpdateListener {
    private static final String TAG = "qsbk.audio";

    public static final String RXBUS_FILTER = AudioTreeHoleCircleFragment.class.getSimpleName();

    private static final int FIRST_PAGE = 1;

    /**
     * Source-retained string constants, so lint can check that mLoadType only takes these values;
     * history marks the cache replay, and only refresh makes fillData show the new-content toast.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LoadType.none, LoadType.refresh, LoadType.loadmore, LoadType.history})
    public @interface LoadType {
        String none = "none";
        String refresh = "refresh";
        String loadmore = "loadmore";
        String history = "history";
    }

    private TipsHelper tipsHelper;

    /**
     * False until initHistoryData has run once; while it is false, loadAudioDatas reads the cache
     * instead of the network, and onResume treats the list as never loaded.
     */
    private boolean isLoadedDatasFromHistory;
    /**
     * User id seen at the last reset in onResume, null when logged out; the cache tag also depends
     * on it, so a change of user reloads the whole list.
     */
    private String lastLoginId;
    private String mLoadType = LoadType.none;

    /**
     * The adapter holds this same list, so changes need only notifyDataSetChanged; after a
     * first-page fill, index 0 is the TreeHoleBanner and the rest are CircleArticle items.
     */
    private ArrayList<Object> articles;

    private View mFootView;
    private View mFindMoreView;

    private ListView mListView;
    private PtrLayout ptr;
    private QiuYouCircleAdapter adapter;
    /**
     * Page to request next; set back to FIRST_PAGE before a refresh and raised in onSuccess only,
     * so a failed request asks for the same page again.
     */
    private int currentPage = FIRST_PAGE;

    VoiceInListView mVoiceHelper;
    /** Plays the video of the list's article on screen by itself. */
    private CircleAutoPlayHelper autoPlayHelper;

    /**
     * Request in flight, cleared in both callbacks; a pull-to-refresh cancels it so that a late
     * load-more answer cannot arrive after page one.
     */
    private HttpTask currentTask;

    /**
     * setSelected may run before the views exist, so initViews hands this value to the new
     * autoPlayHelper.
     */
    private boolean isTabSelected;

    /**
     * The argument bundle is empty; the fragment needs no arguments.
     */
    public static AudioTreeHoleCircleFragment newInstance() {

        Bundle bundle = new Bundle();

        AudioTreeHoleCircleFragment fragment = new AudioTreeHoleCircleFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events arrive for the fragment's
        // whole life, not only while its view exists.
        CircleArticleBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // articles must exist before bindViews gives it to the adapter; initDatas keeps an
        // existing list when the view is rebuilt.
        initDatas();
        bindViews();
    }

    private View initViews(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_circle_voice_tree_hole, container, false);
        ptr = (PtrLayout) rootView.findViewById(R.id.ptr);

        mListView = (ListView) rootView.findViewById(R.id.listview);
        ptr.setRefreshEnable(true);

        // Footer inflated with no parent and added once; its inner find-more view is hidden, and
        // setFootViewStatus shows or hides the footer itself.
        mFootView = LayoutInflater.from(
                getContext()).inflate(R.layout.no_more_follow_layout, null);
        mFindMoreView = mFootView.findViewById(R.id.go_find_more_id);
        mFindMoreView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mFindMoreView, View.GONE);
        mListView.addFooterView(mFootView);

        tipsHelper = new TipsHelper(rootView.findViewById(R.id.tips));
        // Starts with the footer hidden and load-more enabled until the first answer says whether
        // more pages exist.
        setFootViewStatus(true);

        ptr.setPtrListener(mPtrListener);
        autoPlayHelper = new CircleAutoPlayHelper(getLifecycle(), ptr);
        autoPlayHelper.setSelect(isTabSelected);


        // Scans the list's visible rows for an AudioCell tag whose position equals absPos and
        // returns its play view, or null when that row is off screen or holds no audio.
        mVoiceHelper = new VoiceInListView(mListView) {
            @Override
            public AbsAudioPlayView getItemPlayerCallback(ViewGroup parent, int absPos) {
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    Object tag = parent.getChildAt(i).getTag();
                    if (tag instanceof AudioCell) {
                        AudioCell audioCell = (AudioCell) tag;
                        if (audioCell.getPosition() == absPos) {
                            return audioCell.audioPlayView;
                        }
                    }
                }
                return null;
            }
        };
        mVoiceHelper.attachTo(ptr);


        // Only when nested in a QiuyouCircleFragment (instanceof already excludes null): list
        // scrolls move the parent's floating notification, but only while the parent has activity
        // info.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof QiuyouCircleFragment) {
            final QiuyouCircleFragment qiuyouCircleFragment = (QiuyouCircleFragment) parentFragment;
            ptr.addOnScrollListener(new FloatEventLayout.FloatScrollListener(qiuyouCircleFragment.getActivityNotification()) {
                @Override
                protected boolean handleScrollEvent() {
                    return qiuyouCircleFragment.hasActivityInfo();
                }
            });
        }

        return rootView;
    }

    private void initDatas() {
        if (articles == null) {
            articles = new ArrayList<>();
        }
    }


    private void bindViews() {
        // The fragment is passed twice as the adapter's callbacks, one of them the login listener
        // below.
        adapter = new QiuYouCircleAdapter(articles, getActivity(), this, this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tracker.onItemClick(parent, view, position, id);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Header rows are ignored; otherwise the row's BaseCell tag, set on the row view,
                // handles the click.
                if (position < ListUtil.getHeaderCount(mListView))
                    return;
                BaseCell baseCell = (BaseCell) view.getTag();
                if (baseCell != null) {
                    baseCell.onClick();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int headCount = ListUtil.getHeaderCount(mListView);
                // Turns a list position into an adapter index by removing the headers, e.g. one
                // header and position 3 give item 2. Non-article rows such as the banner do
                // nothing, but the event is still consumed by returning true.
                final int index = position >= headCount ? position - headCount : position;
                Object item = adapter.getItem(index);
                if (item instanceof CircleArticle) {
                    CircleArticle article = (CircleArticle) item;
                    if (QsbkApp.isUserLogin()) {
                        onCircleShareStart(article);
                    } else {
                        LoginPermissionClickDelegate.startLoginActivity(getActivity());
                    }
                }
                return true;
            }
        });
        mListView.setAdapter(adapter);

        ReadCircle.trackListView(ptr);
    }


    @Override
    public void onResume() {
        super.onResume();

        final String loginUserId = !QsbkApp.isUserLogin() ? null : QsbkApp.getLoginUserInfo().userId;
        // Loads from the first page on the first resume, and again only when the logged-in user id
        // differs from the last one seen. A logged-out user is compared as null.
        if (!isLoadedDatasFromHistory || !TextUtils.equals(lastLoginId, loginUserId)) {
            lastLoginId = loginUserId;

            // Reset before loading so that fillData takes the first-page path and the old user's
            // rows disappear at once.
            currentPage = FIRST_PAGE;
            articles.clear();
            adapter.notifyDataSetChanged();
            // no load-more of the empty list while its first page is asked: the answer turns it on
            ptr.setLoadMoreEnable(false);

            // Marks this load as automatic for the refresh statistics sent in onRefresh.
            StatisticParams.getInstance().setRefreshType(StatisticParams.RefreshType.AutoRefresh);
            loadAudioDatas();
        }

        AbsAudioPlayView.updateLeftAudioPlay(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the selected tab's audio is paused; an unselected tab was already paused in
        // setSelected.
        if (isTabSelected) {
            pauseAudio(getClass().getSimpleName() + "_onPause");
        }
    }

    private void pauseAudio(String tag) {
        AudioPlayerActivityHelper.sendPauseBroadcast(getContext(), tag);
    }


    private void loadAudioDatas() {
        LocationHelper.loadCache();
        // Coordinates come from the location cache loaded on the line above, so an old position
        // may be used.
        String url = String.format(Constants.CIRCLE_VOICE_SHUDONG_LIST, currentPage, LocationHelper.getLatitude(), LocationHelper.getLongitude());
        // The first call after creation goes to the disk cache and does not touch the network;
        // initHistoryData calls back here only when there is no usable cache.
        if (!isLoadedDatasFromHistory) {
            mLoadType = LoadType.history;
            initHistoryData();
            return;
        }

        // Offline: stops both spinners, and an empty list gets a full-screen tip whose tap retries
        // the same page, while a filled list keeps its rows and only shows a short message.
        if (!HttpUtils.netIsAvailable()) {
            ptr.refreshDone();
            ptr.setLoadMoreEnable(false);

            if (articles.size() == 0) {
                tipsHelper.set(UIHelper.getNetworkUnavailableImg(), "加载失败，请点击重试");
                tipsHelper.setRootViewClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        tipsHelper.hide();
                        loadAudioDatas();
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
                ToastAndDialog.showTips(QsbkApp.mContext, getResources().getString(qsbk.app.R.string.network_not_connected));
            }
            return;
        }

        LogUtil.i(TAG, "loadAudioDatas, type: " + mLoadType + "，url: " + url);
        currentTask = new HttpTask(url, url, new HttpCallBack() {
            @Override
            public void onSuccess(String result, JSONObject json) {
                try {
                    fillData(json);

                    // Checked before currentPage is raised below, so only page one is cached,
                    // under the per-user tag that initHistoryData reads on the next start.
                    if (currentPage == FIRST_PAGE) {
                        ReadCircle.setFirstArticleRead(articles);
                        FileCache.cacheTextToDisk(QsbkApp.getInstance().getApplicationContext(), getCacheTag(), json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed page takes the same path as a network failure, so the spinners
                    // are stopped.
                    onFailure("", "数据加载失败");
                }
                currentTask = null;
                currentPage++;
            }

            @Override
            public void onFailure(String errno, String error) {
                // A first-page failure ends the refresh silently; a later page ends load-more as
                // failed and shows the server's error text.
                if (currentPage == FIRST_PAGE)
                    ptr.refreshDone();
                else {
                    ptr.loadMoreDone(false);
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, error, Toast.LENGTH_SHORT).show();
                }
                currentTask = null;
            }
        });
        currentTask.execute();
    }

    private void initHistoryData() {
        Context applicationContext = QsbkApp.getInstance().getApplicationContext();
        // Cache key is the same per-user tag that onSuccess writes, so each account replays only
        // its own first page.
        String cache = FileCache.getContentFromDisk(applicationContext, getCacheTag());
        boolean hasHistoryData = false;
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject jsonObject = new JSONObject(cache);
                fillData(jsonObject);
                hasHistoryData = true;
            } catch (JSONException e) {
                // unreadable cache: fall through and load from network
            }
        }
        // Set before the network fallback, so the recursive loadAudioDatas fetches from the
        // network instead of coming back here.
        isLoadedDatasFromHistory = true;
        if (!hasHistoryData)
            loadAudioDatas();
    }


    /**
     * Reads data as the article array; has_more counts as true when it is the boolean true or a
     * nonzero number, e.g. "has_more": 1 gives false from optBoolean but true from optInt.
     */
    private void fillData(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        boolean hasMore = json.optBoolean("has_more");
        hasMore = hasMore || json.optInt("has_more", 0) != 0;

        /**
         * 无关注数据
         */
        boolean noFans = json.optBoolean("no_fans");

        // Page one replaces the whole list with the banner singleton at index 0 and ends the
        // refresh; any other page appends and ends load-more as successful.
        if (currentPage == FIRST_PAGE) {
            articles.clear();
            articles.add(TreeHoleBanner.getInstance());
            ptr.refreshDone();
        } else
            ptr.loadMoreDone(true);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            Object o = array.optJSONObject(i);
            CircleArticle article = CircleArticle.parseAsCircleArticle((JSONObject) o);
            // Skips entries that fail to parse and articles already listed by CircleArticle
            // equality, so overlapping pages add no duplicate rows.
            if (article != null && !articles.contains(article))
                articles.add(article);
        }
        notifyAdapterDataChanged();
        // once the new rows are laid out, so that the helper finds the video on screen
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the helper is told only once, after the first layout that
                // includes the new rows.
                mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (autoPlayHelper != null) {
                    autoPlayHelper.setDataLoad(true);
                }
            }
        });
        // The refresh count only picks the toast text, and the toast appears only on a user
        // refresh while this fragment and its parent are both visible.
        int refresh = json.optInt("refresh");
        if (getParentFragment() != null && getParentFragment().getUserVisibleHint()
                && getUserVisibleHint() && isLoadedDatasFromHistory && getActivity() != null
                && StringUtils.isEquals(mLoadType, LoadType.refresh)) {
            if (refresh > 0)
                ToastAndDialog.showTips(QsbkApp.mContext, "为您刷新一组新内容");
            else
                ToastAndDialog.showTips(QsbkApp.mContext, "没有新内容啦~");
        }
        setFootViewStatus(hasMore);
        // A short page, e.g. three articles, also takes the footer off the list.
        if (size <= 3) {
            mListView.removeFooterView(mFootView);
        }
    }

    @Override
    public void refreshNow() {
        doRefresh();
    }

    public void notifyAdapterDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNeedLogin(CircleArticle article, int requestCode) {
        // Keeps the article that needs login, then opens login with the adapter's request code so
        // the result returns to this fragment.
        mCurrentArticle = article;
        LoginPermissionClickDelegate.startLoginActivity(this, requestCode);
    }

    @Override
    public void onDestroyView() {
        // Releases the shared audio player with the view, before the base class tears down.
        AudioPlayerManager.getInstance(getContext()).releaseEveryThing();
        super.onDestroyView();
    }

    /**
     * Refresh cancels any running request, records the time and restarts from page one; load-more
     * uses currentPage as already raised by the last success.
     */
    private PtrLayout.PtrListener mPtrListener = new PtrLayout.PtrListener() {
        @Override
        public void onRefresh() {
            Statistic.getInstance().onEvent(QsbkApp.getInstance(), "contentRefresh",
                    Statistic.getContentRefreshParams(Statistic.getCircleBrowseType(AudioTreeHoleCircleFragment.this.getClass().getSimpleName()), StatisticParams.getInstance().getRefreshType().getValue()));
            mLoadType = LoadType.refresh;

            pauseAudio("PtrLayout_onRefresh");

            if (currentTask != null) {
                currentTask.cancel(true);
                currentTask = null;
            }
            recordRefreshTime();
            currentPage = FIRST_PAGE;
            loadAudioDatas();
        }

        @Override
        public void onLoadMore() {
            mLoadType = LoadType.loadmore;

            pauseAudio("PtrLayout_onLoadMore");

            loadAudioDatas();
        }
    };

    @Override
    public void scrollToTop() {
        scrollListToTop();
    }

    @Override
    public void refresh() {
        doRefresh();
    }

    /**
     * Pauses audio before asking the layout to refresh, then jumps the list back to its first row.
     */
    private void doRefresh() {
        pauseAudio(getClass().getSimpleName() + "_doRefresh");

        if (ptr != null)
            ptr.refresh();
        scrollListToTop();
    }

    private void scrollListToTop() {
        if (mListView != null)
            mListView.setSelection(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Passed on to autoPlayHelper when it exists; leaving the tab pauses audio so that it does not
     * play behind another tab.
     */
    @Override
    public void setSelected(boolean isSelected) {
        isTabSelected = isSelected;
        if (autoPlayHelper != null) {
            autoPlayHelper.setSelect(isSelected);
        }
        if (!isSelected) {
            pauseAudio("_TabUnSelected");
        }
    }

    @Override
    public boolean hasNewArticle() {
        return false;
    }

    /**
     * The footer shows only when there are no more pages, and load-more is enabled when there are;
     * null checks allow calls before the views exist.
     */
    private void setFootViewStatus(boolean hasMore) {
        if (ptr != null)
            ptr.setLoadMoreEnable(hasMore);
        if (mListView != null) {
            int visibility = hasMore ? View.GONE : View.VISIBLE;
            mFootView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(mFootView, visibility);
        }
    }

    private String getCacheTag() {
        // Class name plus the user id, or the class name alone when logged out, e.g. user 42 gives
        // AudioTreeHoleCircleFragment42.
        return getClass().getSimpleName() + (!QsbkApp.isUserLogin() ? "" : QsbkApp.getLoginUserInfo().userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CircleArticleBus.unregister(this);
    }

    @Override
    public void onArticleCreate(CircleArticle article) {
        // New posts are ignored when the list is empty, when their audit status is not 1, or when
        // they are not audio; otherwise they go right after the banner, or first if there is no
        // banner.
        if (articles == null || articles.size() == 0) return;
        if (article.auditStatus != 1) return;
        if (!article.isAudioType()) return;
        if (articles.contains(TreeHoleBanner.getInstance())) {
            articles.add(1, article);
        } else {
            articles.add(0, article);
        }
        notifyAdapterDataChanged();
        mListView.setSelection(0);
    }

    @Override
    public void onArticleUpdate(CircleArticle newArticle) {
        // Matches by id, merges the new fields into the listed object in place and stops at the
        // first match; unknown ids change nothing.
        if (articles == null || articles.size() == 0) return;
        if (!newArticle.isAudioType()) return;

        for (int i = 0; i < articles.size(); i++){
            Object item = articles.get(i);
            if (item instanceof CircleArticle) {
                CircleArticle articleInPool = (CircleArticle) item;
                if (TextUtils.equals(articleInPool.id, newArticle.id)) {
                    articleInPool.updateWith(newArticle);
                    notifyAdapterDataChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onArticleDelete(CircleArticle article) {
        // Removes the article by equality; if its audio is the player's current source, playback
        // stops and saved progress is cleared, otherwise the player is only paused and the play
        // views are updated.
        if (articles == null || articles.size() == 0) return;
        if (!article.isAudioType()) return;
        if (articles.contains(article)) {
            articles.remove(article);
            notifyAdapterDataChanged();
        }
        if (article.audio != null) {
            if (TextUtils.equals(article.audio.url, AudioPlayerManager.getInstance(getContext()).getDataSource())) {
                AudioPlayerManager.getInstance(getContext()).stop();
                AudioPlayDurationSession.removeAudioPlayProgress();
                LogUtil.w(TAG, "删除的是当前播放的audio，stop播放：" + article.audio.url);
            } else {
                AudioPlayerManager.getInstance(getContext()).pause();
                AbsAudioPlayView.updateLeftAudioPlay(getActivity().getClass().getSimpleName());
            }
        }
    }
}
