/*
 * Turns a mixed list of tree-hole banners and CircleArticle objects into ListView rows.
 * getItemViewType picks one of four types per item. getView inflates the banner layout, or makes
 * the matching cell once per new view and then updates it with the current article.
 */
package qsbk.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import java.util.List;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.qiuyoucircle.AudioCell;
import qsbk.app.common.widget.qiuyoucircle.NormalCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.TreeHoleBanner;
import qsbk.app.qycircle.base.cell.ForwardCell;

/**
 * The rows of a circle list: the tree hole's banner, voice posts, and other articles (their video
 * or GIFs play in the row) and forwards. Each post's row carries its cell as its tag.
 */
public class QiuYouCircleAdapter extends BaseAdapter {

    /** Hears that a row's action needs the user signed in first. */
    public interface OnNeedLoginListener {
        void onNeedLogin(CircleArticle article, int requestCode);
    }

    /**
     * These values must stay between 0 and getViewTypeCount() minus 1, as ListView requires;
     * adding a type means raising that count.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_FORWARD = 3;

    private final List<Object> mItems;
    private final Activity mActivity;
    private final OnNeedLoginListener mNeedLoginListener;
    private final Fragment mFragment;

    public QiuYouCircleAdapter(List<Object> items, Activity activity, OnNeedLoginListener needLoginListener, Fragment fragment) {
        mItems = items;
        mActivity = activity;
        mNeedLoginListener = needLoginListener;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // The banner is tested first because it is not a CircleArticle; the cast below assumes
        // every other item is one.
        if (item instanceof TreeHoleBanner) {
            return TYPE_BANNER;
        }
        CircleArticle article = (CircleArticle) item;
        // A voice post takes the audio cell even when it is a forward; only a non-audio article
        // with an originalCircleArticle becomes a forward row.
        if (article.isAudioType()) {
            return TYPE_AUDIO;
        }
        return article.originalCircleArticle != null ? TYPE_FORWARD : TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_BANNER) {
            // ListView hands back only views of the same type, so a recycled banner view is
            // returned unchanged.
            return convertView != null ? convertView
                    : LayoutInflater.from(mActivity).inflate(R.layout.cell_tree_hole_banner, parent, false);
        }
        CircleArticle article = (CircleArticle) getItem(position);
        BaseCell<CircleArticle> cell;
        if (convertView == null) {
            int type = getItemViewType(position);
            cell = type == TYPE_AUDIO ? new AudioCell() : type == TYPE_FORWARD ? new ForwardCell() : new NormalCell();
            // A new cell is built here and then bound by performUpdate below, so it is both
            // created and updated on its first use.
            cell.performCreate(position, parent, article);
            convertView = cell.getCellView();
            convertView.setTag(cell);
        } else {
            // The tag set at creation holds the cell. Because ListView recycles by view type, the
            // cell kind matches the article's type.
            cell = (BaseCell<CircleArticle>) convertView.getTag();
        }
        cell.performUpdate(position, parent, article);
        return convertView;
    }
}
