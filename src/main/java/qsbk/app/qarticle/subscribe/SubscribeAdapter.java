/*
 * Makes the subscribed feed's list build its rows with its own holder while ArticleAdapter does
 * the rest: the constructor passes every argument up unchanged, and getArticleViewHolder builds
 * each holder from the adapter's context, vote point, list and data.
 */
package qsbk.app.qarticle.subscribe;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;

import qsbk.app.common.widget.qiushi.ArticleCell;
import qsbk.app.qarticle.base.ArticleAdapter;

/**
 * The adapter of the subscribed (recommended) feeds, whose rows are RssArticles.
 */
public class SubscribeAdapter extends ArticleAdapter {

    public SubscribeAdapter(Activity context, ListView listView, ArrayList<Object> dataSource, String votePoint, String scenario, AcrossChangeDate acrossChangeDate) {
        super(context, listView, dataSource, votePoint, scenario, acrossChangeDate);
    }

    @Override
    protected ArticleCell getArticleViewHolder() {
        return new RssViewHolder(_mContext, mVotePoint, _mListView, _dataSource);
    }

    /**
     * Adds nothing to ArticleCell, so each row behaves as a plain article cell built with the same
     * four values.
     */
    public class RssViewHolder extends ArticleCell {
        public RssViewHolder(Activity context, String votePoint, ListView listView, ArrayList dataSource) {
            super(context, votePoint, listView, dataSource);
        }
    }
}
