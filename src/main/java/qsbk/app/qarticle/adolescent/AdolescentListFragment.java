/*
 * Loads and shows the youth-mode article feed. analysisArguments points the base list fragment at
 * Constants.YOUTH under the unique name "adolescent" with shuffling off, and getAdapter renders
 * items through SubscribeAdapter. insertFeedAd is left empty. fillDataSource parses each JSON page
 * and works out from "total" and "items" whether more pages remain. It then replaces or extends
 * mDataSource with deduplicated articles, interleaves cached circle videos, loads ads and advances
 * loadPageNo while pages remain. It returns false when the page has no items or parsing throws.
 */
package qsbk.app.qarticle.adolescent;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.base.BaseArticleListViewFragment;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.RssArticle;
import qsbk.app.qarticle.QiushiListFragment;
import qsbk.app.qarticle.subscribe.SubscribeAdapter;
import qsbk.app.utils.QiushiCircleVideoManager;
import qsbk.app.utils.ReportArticle;
import qsbk.app.utils.ToastAndDialog;

public class AdolescentListFragment extends BaseArticleListViewFragment {
    private static final String TAG = "AdolescentListFragment";

    public static AdolescentListFragment newInstance() {
        AdolescentListFragment fragment = new AdolescentListFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void analysisArguments() {
        super.analysisArguments();
        // Runs after super so these values override whatever the base class read from the
        // arguments.
        mUrl = Constants.YOUTH;
        mUniqueName = "adolescent";
        mIsShuffle = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void resumeXListView(int position, boolean saveScrollPosition) {
        super.resumeXListView(position, saveScrollPosition);
    }

    @Override
    protected BaseImageAdapter getAdapter() {
        return new SubscribeAdapter(mActivity, mListView, mDataSource, getVotePoint(), mUniqueName, this);
    }

    @Override
    protected void insertFeedAd() {
        //不在此插入广告
    }

    @Override
    protected boolean fillDataSource(String s, boolean isFromManualRefresh) {
        boolean isSuccess;
        try {
            // Drops the empty-state placeholder item so it never sits beside real articles.
            if (mDataSource.contains(qiushiEmpty))
                mDataSource.clear();

            JSONObject jsonObject = new JSONObject(s);
            JSONArray data = jsonObject.optJSONArray("items");
            total = jsonObject.optInt("total");
            // Four cases. With total 0 and no items, the footer is hidden and false returned. With
            // total 20 but no items, the end was reached, so the footer stays visible and false is
            // returned. With total 20 and 20 items, everything came in one page and load-more is
            // disabled. With total 20 and 10 items, load-more stays enabled.
            if (total == 0 && (data == null || data.length() == 0)) {
                loadOver = true;
                ptr.setLoadMoreEnable(false);
                footView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footView, View.GONE);
                return false;
            } else if (total > 0 && (data == null || data.length() == 0)) {
                loadOver = true;
                ptr.setLoadMoreEnable(false);
                footView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footView, View.VISIBLE);
                return false;
            } else if (total > 0 && data.length() == total) {
                loadOver = true;
                ptr.setLoadMoreEnable(false);
                footView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footView, View.GONE);
            } else {
                loadOver = false;
                ptr.setLoadMoreEnable(true);
                footView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footView, View.GONE);
            }

            int refreshnum = jsonObject.optInt("refresh");
            // The refresh tip is shown only for a pull-from-top on the selected tab, after history
            // loading has finished.
            if (historyDataLoadOver && isSelected() && currentRefreshWay.equals("top_refresh")) {
                if (refreshnum > 0) {
                    ToastAndDialog.showQiushiTips(QsbkApp.mContext, "为您刷新一组新内容");
                } else {
                    ToastAndDialog.showQiushiTips(QsbkApp.mContext, "没有新内容啦~");
                }
            }

            int size = data.length();
            if (size == 0) {
                loadOver = true;
            }

            // The list is replaced rather than appended on a top refresh, a manual refresh, or a
            // first page whose saved scroll position cannot be kept.
            if (currentRefreshWay.equals("top_refresh") || isFromManualRefresh || (loadPageNo == 1 && !canSavePosition())) {
                mDataSource.clear();
                nextTopicsPage = 0;
                setNoNewerArticle();
            }

            // oldSize marks where this page's articles start; circle video positions are computed
            // from it.
            oldSize = mDataSource.size();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject jsonObject1 = data.optJSONObject(i);
                    if (jsonObject1 != null) {
                        Article aArticle = RssArticle.createRssArticle(jsonObject1);
                        // In MainActivity the first item of a top refresh becomes refreshArticle,
                        // the previous one is kept as oldRefreshArticle, and isMatch is reset.
                        if (currentRefreshWay.equals("top_refresh") && i == 0 && mActivity instanceof MainActivity) {
                            isMatch = false;
                            if (refreshArticle != null) {
                                oldRefreshArticle = refreshArticle;
                            }
                            refreshArticle = aArticle;
                        }
                        // Articles already in the list or whose id is in the report map are
                        // skipped, so fewer than size items may be added.
                        if (!mDataSource.contains(aArticle) && !ReportArticle.mReportArtcicle.keySet().contains(aArticle.id)) {
                            mDataSource.add(aArticle);
                        }
                    }
                } catch (QiushibaikeException ignored) {
                }
            }

            int newSize = mDataSource.size();
            if (QiushiListFragment.showCircleVideo) {

                //插入圈子视频
                int insertCount = newSize - oldSize;
                int circleVideoSize = QiushiCircleVideoManager.circleVideos.size();
                if (NetworkUtils.getInstance().isWifiAvailable() && insertCount > 0) {
                    int allowInsertCount = insertCount / QiushiListFragment.circleWifiPosition;
                    allowInsertCount = Math.min(allowInsertCount, circleVideoSize);
                    for (int i = 0; i < allowInsertCount; i++) {
                        int position = (i + 1) * QiushiListFragment.circleWifiPosition + oldSize;
                        // position > 1 keeps the insert index at 1 or more, so a video never
                        // becomes the first item.
                        if (position > 1 && circleVideoSize > i) {
                            mDataSource.add(position - 1, QiushiCircleVideoManager.circleVideos.get(i));
                        }
                    }
                } else {
                    int allowInsertCount = insertCount / QiushiListFragment.circle4GPosition;
                    allowInsertCount = Math.min(allowInsertCount, circleVideoSize);
                    for (int i = 0; i < allowInsertCount; i++) {
                        int position = (i + 1) * QiushiListFragment.circle4GPosition + oldSize;
                        if (position > 1 && circleVideoSize > i) {
                            mDataSource.add(position - 1, QiushiCircleVideoManager.circleVideos.get(i));
                        }
                    }
                }

            }

            if (!jsonObject.isNull("ads")) {
                initAdData(jsonObject.getJSONArray("ads"));
            }

            // With three or fewer items the footer is removed from the list view.
            if (mDataSource.size() <= 3) {
                mListView.removeFooterView(footView);
            }

            refreshAdList();
            if (autoLoadMoreWhenDataSizeTooSmall()) {
                onLoadMore();
            }
            // The page number only advances while more pages remain.
            if (!loadOver)
                loadPageNo++;
            isSuccess = true;
        } catch (JSONException e) {
            isSuccess = false;
            e.printStackTrace();
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }
}
