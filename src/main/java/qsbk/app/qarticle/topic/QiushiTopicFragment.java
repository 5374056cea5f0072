/*
 * Shows the articles of one topic in a pull-to-refresh list, in either default or newest order.
 * onCreateView must read the serialized topic from the arguments before analysisArguments runs,
 * because the request URL is built by formatting the topic id into one of two URL templates,
 * chosen by the "TAG" argument. initData starts a refresh on the pull layout. Each response string
 * then goes to fillDataSource, which handles server errors, posts updated topic data on
 * QiushiTopicBus, merges new articles into the shared list and advances the page counter.
 */
package qsbk.app.qarticle.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.LogoutActivity;
import qsbk.app.activity.base.BaseArticleListViewFragment;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.business.media.common.autoplay.NormalListAutoPlayHelper;
import qsbk.app.business.media.common.autoplay.strategy.ListViewStrategy;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.TipsHelper;
import qsbk.app.me.settings.account.ReAuthActivity;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.QiushiTopic;
import qsbk.app.model.qarticle.RssArticle;
import qsbk.app.utils.QiushiTopicBus;
import qsbk.app.utils.ReportArticle;
import qsbk.app.utils.ToastAndDialog;

public class QiushiTopicFragment extends BaseArticleListViewFragment {
    /**
     * Values of the "TAG" argument: TAG_DEFAULT picks the default-order URL template and TAG_NEW
     * the newest-order one. analysisArguments matches them as the literals 0 and 1.
     */
    private static final int TAG_DEFAULT = 0;
    private static final int TAG_NEW = 1;
    private int tag = TAG_DEFAULT;
    /**
     * Set only in onCreateView from the "topic" argument; its id fills the URL, so it must be
     * non-null before analysisArguments runs.
     */
    private QiushiTopic mTopic;

    {
        mUniqueName = "topic_detail";
    }

    /**
     * Stores no topic, so onCreateView finds a null "topic" argument and finishes the host
     * activity.
     */
    public static QiushiTopicFragment newInstance(int type) {
        QiushiTopicFragment fragment = new QiushiTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAG", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static QiushiTopicFragment newInstance(int type, QiushiTopic topic) {
        QiushiTopicFragment fragment = new QiushiTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAG", type);
        bundle.putSerializable("topic", topic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void analysisArguments() {
        Bundle bundle = getArguments();
        tag = bundle.getInt("TAG");
        switch (tag) {
            case 0:
                mUrl = String.format(Constants.QIUSHI_TOPIC_DEFAULT, mTopic.id);
                break;
            case 1:
                mUrl = String.format(Constants.QIUSHI_TOPIC_NEW, mTopic.id);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTopic = (QiushiTopic) getArguments().getSerializable("topic");
        // Without a topic no URL can be built, so the host activity is closed and no view is
        // returned.
        if (mTopic == null) {
            getActivity().finish();
            return null;
        }
        analysisArguments();
        View root = inflater.inflate(R.layout.layout_ptr_qiushi_topic_listview, null);
        initWidget(root);
        // The auto-play helper is bound to this fragment's lifecycle and the pull layout, and it
        // starts in the current selection state.
        autoPlayHelper = new NormalListAutoPlayHelper(getLifecycle(), ptr);
        ListViewStrategy element = createListViewStrategy();
        autoPlayHelper.setStategy(element);
        autoPlayHelper.setSelect(isSelected());
        return root;
    }

    @Override
    protected void initWidget(View root) {
        tipsHelper = new TipsHelper(root.findViewById(R.id.tips));
        ptr = (PtrLayout) root.findViewById(R.id.ptr);
        mListView = (ListView) root.findViewById(R.id.id_qiushi_topic_listview);
        // Load-more stays off until fillDataSource sees has_more true in a response.
        ptr.setLoadMoreEnable(false);
        ptr.setPtrListener(this);
        ptr.setOnScrollListener(this);
        mAdapter = getAdapter();
        if(mAdapter != null) {
            mAdapter.setFragmentName(getClass().getSimpleName());
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected BaseImageAdapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * This list shows no ads; the overrides below likewise turn off saved scroll position, groups
     * and topic entries.
     */
    @Override
    protected boolean hasAd() {
        return false;
    }


    @Override
    protected void initData() {
        ptr.refresh();
    }


    @Override
    protected boolean canSavePosition() {
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected boolean hasGroup() {
        return false;
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean hasTopics() {
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
    }

    @Override
    protected boolean fillDataSource(String data, boolean fromCache) {
        try {
            // Removes the qiushiEmpty placeholder entry, if present, before parsing.
            if (mDataSource.contains(qiushiEmpty)) {
                mDataSource.clear();
            }

            JSONObject root = new JSONObject(data);
            int err = root.optInt("err");
            // Error codes are acted on only while this fragment is selected; each handled case
            // returns false, so no articles are added.
            if (err != 0 && isSelected()) {
                if (err == SimpleHttpTask.ERROR_DOUBLE_LOGIN) {
                    // A double-login error re-authenticates a logged-in user for this URL, while a
                    // logged-out user falls through to the message toast.
                    if (QsbkApp.isUserLogin()) {
                        ReAuthActivity.launchWithTag(QsbkApp.getInstance(), mUrl);
                        return false;
                    }
                } else if (err == -10000) {
                    LogoutActivity.launchWithMessage(QsbkApp.getInstance(), root.optString("err_msg"));
                    return false;
                }

                String message = root.optString("err_msg");
                if (!TextUtils.isEmpty(message)) {
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, message,
                            0).show();
                }
                return false;
            }

            JSONArray contentsArray = root.optJSONArray("data");
            total = root.optInt("total");
            boolean hasMore = root.optBoolean("has_more");

            // Topic details from the response are posted on QiushiTopicBus together with the tag.
            if (root.has("topic")) {
                QiushiTopic topic = new QiushiTopic();
                topic.constructJson(root.optJSONObject("topic"));
                QiushiTopicBus.updateQiushiTopic(topic, tag);
            }

            // For example, has_more false sets loadOver and disables load-more, which later keeps
            // loadPageNo from advancing.
            if (!hasMore) {
                loadOver = true;
                ptr.setLoadMoreEnable(false);
            } else {
                ptr.setLoadMoreEnable(true);
                loadOver = false;
            }

            root.optInt("refresh");
            int num = contentsArray.length();

            // The first page or cached data replaces the list and later pages append; oldSize
            // records the length before appending.
            if (loadPageNo == 1 || fromCache) {
                mDataSource.clear();
            }
            oldSize = mDataSource.size();
            for (int i = 0; i < num; i++) {
                if (contentsArray.optJSONObject(i) != null) {
                    Article article = null;
                    try {
                        if (isRssArticle()) {
                            article = RssArticle.createRssArticle(contentsArray.optJSONObject(i));
                        } else {
                            article = Article.createArticle(contentsArray
                                    .optJSONObject(i));
                        }
                        // Skips articles already in the list or whose id is in the
                        // reported-article map; a QiushibaikeException skips only that item.
                        if (!mDataSource.contains(article)
                                && !ReportArticle.mReportArtcicle.keySet()
                                .contains(article.id))
                            mDataSource.add(article);

                    } catch (QiushibaikeException e) {
                        e.printStackTrace();
                    }

                }
            }

            if (loadPageNo == 1 && mIsShuffle) {
                sort(mDataSource);
            }
            // With three or fewer articles, such as a first page of 3, the footer view is removed.
            if (mDataSource.size() <= 3) {
                mListView.removeFooterView(footView);
            }
            if (!loadOver) {
                loadPageNo++;
            }
            if (isResume) {
                handleItemInMiddle();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
