package qsbk.app.qarticle.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.common.widget.qiushi.ArticleCell;
import qsbk.app.model.qarticle.Article;

/**
 * The rows of an article list: an article (view type 0) is drawn by the ArticleCell that
 * getArticleViewHolder() gives; any other item (an empty-list mark) is a blank row.
 */
public class ArticleAdapter extends BaseImageAdapter<Object> {
    protected static final int TYPE_ARTICLE = 0;
    protected static final int TYPE_OTHER = 1;

    protected final String mVotePoint;
    protected final ListView _mListView;
    protected final String mScenario;
    protected final AcrossChangeDate mAcrossChangeDate;
    /** The rows, as the list that the cells share. */
    protected final ArrayList<Object> _dataSource;

    public ArticleAdapter(Activity context, ListView listView, ArrayList<Object> dataSource, String votePoint, String scenario, AcrossChangeDate acrossChangeDate) {
        super(dataSource, context);
        _dataSource = dataSource;
        _mListView = listView;
        mVotePoint = votePoint;
        mScenario = scenario;
        mAcrossChangeDate = acrossChangeDate;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Article ? TYPE_ARTICLE : TYPE_OTHER;
    }

    protected ArticleCell getArticleViewHolder() {
        return new ArticleCell(_mContext, mVotePoint, _mListView, _dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) != TYPE_ARTICLE) {
            return convertView != null ? convertView : new View(parent.getContext());
        }
        ArticleCell cell;
        if (convertView != null && convertView.getTag() instanceof ArticleCell) {
            cell = (ArticleCell) convertView.getTag();
        } else {
            cell = getArticleViewHolder();
            cell.performCreate(position, parent, getItem(position));
            cell.setFragmentName(fragmentName);
            convertView = cell.getCellView();
            convertView.setTag(cell);
        }
        cell.performUpdate(position, parent, getItem(position));
        return convertView;
    }

    /** The host of a list whose content changes with the date. */
    public interface AcrossChangeDate {
    }
}
