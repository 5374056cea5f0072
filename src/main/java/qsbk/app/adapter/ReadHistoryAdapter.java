/*
 * Shows the reading history as a list of RssArticle rows, reusing the subscription adapter but
 * with a cell that adds day headers. Before each refresh the shared data list is pruned to
 * RssArticle entries only, so the cell can cast the previous entry to Article when comparing read
 * days. A header with the day and how many items were read then appears only on the first row of
 * each day. The row divider is inset on both sides and hidden on the first row.
 */
package qsbk.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.common.widget.qiushi.ArticleCell;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.RssArticle;
import qsbk.app.qarticle.base.ArticleAdapter;
import qsbk.app.qarticle.subscribe.SubscribeAdapter;
import qsbk.app.utils.DateUtil;

public class ReadHistoryAdapter extends SubscribeAdapter {

    public ReadHistoryAdapter(Activity activity, ListView listView, ArrayList<Object> dataSource, String votePoint, String scenario) {
        this(activity, listView, dataSource, votePoint, scenario, null);
    }

    public ReadHistoryAdapter(Activity activity, ListView listView, ArrayList<Object> dataSource, String votePoint, String scenario, ArticleAdapter.AcrossChangeDate acrossChangeDate) {
        super(activity, listView, dataSource, votePoint, scenario, acrossChangeDate);
    }

    @Override
    public void notifyDataSetChanged() {
        // Strips every non-RssArticle entry from the shared data source, then notifies the list.
        try {
            // Matches are collected first and removed afterwards, so the list is never changed
            // while it is being iterated. remove(Object) drops one match per call, and duplicates
            // are each collected, so all of them go. The removal changes the caller's list itself,
            // and any exception is swallowed so that the list is still notified.
            List<Object> tempData = new ArrayList<>();
            if (_dataSource != null) {
                for (Object obj : _dataSource) {
                    if (!(obj instanceof RssArticle))
                        tempData.add(obj);
                }
                for (Object temp : tempData) {
                    _dataSource.remove(temp);
                }
            }
        } catch (Exception e) {
        }
        super.notifyDataSetChanged();
    }

    @Override
    protected ArticleCell getArticleViewHolder() {
        return new ReadRssViewHolder(_mContext, mVotePoint, _mListView, _dataSource);
    }

    class ReadRssViewHolder extends RssViewHolder {
        TextView tvTips;

        public ReadRssViewHolder(Activity context, String votePoint, ListView listView, ArrayList dataSource) {
            super(context, votePoint, listView, dataSource);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            tvTips = (TextView) findViewById(R.id.tv_tips_id);
        }

        @Override
        protected void initArticleContent(Article article) {
            super.initArticleContent(article);
            // The tip is only set up for RssArticle entries, using the holder's current position.
            if (article instanceof RssArticle) {
                initTips((RssArticle) article, position);
            }
        }

        private void initTips(RssArticle article, int position) {
            if (tvTips == null) return;
            // The tip is hidden first so that a recycled row never keeps the header of the row it
            // showed before. Example: items read on days A, A, B get headers at positions 0 and 2
            // only.
            tvTips.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTips, View.GONE);
            // 第一条或与上一条不是同一天时显示日期提示
            if (position == 0 || !DateUtil.isSameDay(((Article) _dataSource.get(position - 1)).localReadTime, article.localReadTime)) {
                String tipContent = DateUtil.getDateStrFromTime(article.localReadTime) + "浏览了" + article.localReadNum + "条糗事";
                tvTips.setText(tipContent);
                tvTips.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvTips, View.VISIBLE);
            }
            if (divider != null) {

                try {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    if (lp == null) {
                        // This is the fallback when the divider has no params yet: full width,
                        // with a one-unit height.
                        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, _mContext.getResources().getDimensionPixelOffset(R.dimen.qb_px_1));
                    }
                    lp.leftMargin = _mContext.getResources().getDimensionPixelOffset(R.dimen.qb_px_15);
                    lp.rightMargin = _mContext.getResources().getDimensionPixelOffset(R.dimen.qb_px_15);
                    // getDimensionPixelSize rounds a non-zero size up to at least one pixel, which
                    // keeps the line visible on low-density screens, while the margins use
                    // truncated offsets.
                    lp.height = _mContext.getResources().getDimensionPixelSize(R.dimen.qb_px_1);
                    divider.setLayoutParams(lp);
                    divider.setBackgroundColor(_mContext.getResources().getColor(R.color.line_color));
                    // The first row gets no divider; every later row shows one.
                    int dividerVisibility = position == 0 ? View.GONE : View.VISIBLE;
                    divider.setVisibility(dividerVisibility);
                    VdsAgent.onSetViewVisibility(divider, dividerVisibility);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
