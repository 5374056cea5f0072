/*
 * Parses each search page from JSON into articles, replacing the list on the first page or a
 * manual refresh and appending later pages. setSearchKeyword sets the address, and initData waits
 * for it, so a fragment shown before any keyword loads nothing.
 */
package qsbk.app.fragments;

import android.net.Uri;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.activity.base.BaseArticleListViewFragment;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.adapter.SearchArticleAdapter;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.RssArticle;
import qsbk.app.utils.ReportArticle;

/**
 * The articles found for a keyword (SEARCH_ARTICLE), page by page.
 */
public class SearchResultFragment extends BaseArticleListViewFragment {

    {
        // Set for every instance as it is built, and later handed to the adapter.
        mUniqueName = "search";
    }

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    /** Searches for keyword: the list starts again from its first page. */
    public void setSearchKeyword(String keyword) {
        mUrl = String.format(Constants.SEARCH_ARTICLE, Uri.encode(keyword));
        // Before the view exists only the address changes, and the first load comes through
        // initData; once the view exists, the list is emptied and ptr.refresh starts over.
        if (getView() != null && ptr != null) {
            mDataSource.clear();
            mAdapter.notifyDataSetChanged();
            ptr.refresh();
        }
    }

    @Override
    protected void initData() {
        if (mUrl != null) {
            super.initData();
        }
    }

    @Override
    protected BaseImageAdapter getAdapter() {
        SearchArticleAdapter adapter = new SearchArticleAdapter(mActivity, mListView, mDataSource, getVotePoint(), mUniqueName, this);
        adapter.setFragmentName(getClass().getSimpleName());
        return adapter;
    }

    @Override
    protected boolean fillDataSource(String data, boolean isFromManualRefresh) {
        try {
            JSONObject root = new JSONObject(data);
            // A nonzero err counts as a failed page and leaves the list untouched.
            if (root.optInt("err") != 0) {
                return false;
            }
            JSONArray items = root.optJSONArray("items");
            total = root.optInt("total");
            loadOver = !root.optBoolean("has_more");
            ptr.setLoadMoreEnable(!loadOver);
            // Page 1 or a pull to refresh replaces the list instead of appending to it.
            if (loadPageNo == 1 || isFromManualRefresh) {
                mDataSource.clear();
            }
            for (int i = 0; items != null && i < items.length(); i++) {
                try {
                    Article article = RssArticle.createRssArticle(items.optJSONObject(i));
                    // Skips articles already listed and ids found in
                    // ReportArticle.mReportArtcicle; an item that fails to parse is dropped
                    // without failing the page.
                    if (!mDataSource.contains(article) && !ReportArticle.mReportArtcicle.containsKey(article.id)) {
                        mDataSource.add(article);
                    }
                } catch (QiushibaikeException ignored) {
                }
            }
            // The footer shows only at the end of the results when something is listed: with
            // has_more false, 3 items show it and 0 items hide it.
            footView.setVisibility(loadOver && !mDataSource.isEmpty() ? View.VISIBLE : View.GONE);
            // The page number advances only while more pages remain, so it stays on the last page
            // once the results run out.
            if (!loadOver) {
                loadPageNo++;
            }
            return !mDataSource.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
