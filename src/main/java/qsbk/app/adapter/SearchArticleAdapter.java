/*
 * Adapts search results by binding two view types itself with SearchArticleCell and leaving all
 * other rows to the subscription adapter it extends.
 */
package qsbk.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import qsbk.app.common.widget.qiushi.ArticleCell;
import qsbk.app.common.widget.qiushi.SearchArticleCell;
import qsbk.app.qarticle.base.ArticleAdapter;
import qsbk.app.qarticle.subscribe.SubscribeAdapter;

/**
 * Desc: 搜索结果Adapter
 */

public class SearchArticleAdapter extends SubscribeAdapter {

    public SearchArticleAdapter(Activity context,ListView listView,ArrayList<Object> dataSource, String votePoint, String scenario, ArticleAdapter.AcrossChangeDate acrossChangeDate) {
        super(context,listView,dataSource,votePoint,scenario,acrossChangeDate);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 内容与置顶类型使用搜索专用的Cell
        switch (getItemViewType(position)) {
            case 0:
            case 19: {
                // A recycled view is reused only when its tag is already a cell. Otherwise a new
                // SearchArticleCell is created, given the fragment name, and stored as the view's
                // tag for later reuse.
                SearchArticleCell articleViewHolder;
                if (convertView != null && convertView.getTag() instanceof ArticleCell) {
                    articleViewHolder = (SearchArticleCell) convertView.getTag();
                } else {
                    articleViewHolder = new SearchArticleCell(_mContext, mVotePoint, _mListView, _dataSource ,mScenario);
                    articleViewHolder.performCreate(position, parent, getItem(position));
                    articleViewHolder.setFragmentName(fragmentName);
                    convertView = articleViewHolder.getCellView();
                    convertView.setTag(articleViewHolder);
                }
                articleViewHolder.performUpdate(position, parent, getItem(position));
                break;
            }
        }
        // Every type, including the two bound above, still goes through the parent's getView,
        // which receives the prepared view as its convertView.
        return super.getView(position, convertView, parent);
    }


}
