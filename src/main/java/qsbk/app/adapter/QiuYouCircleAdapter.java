package qsbk.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import java.util.List;

import qsbk.app.R;
import qsbk.app.common.widget.qiuyoucircle.AudioCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.TreeHoleBanner;

/**
 * The rows of a circle list: the tree hole's banner and voice posts. Each post's row carries its
 * cell as its tag.
 */
public class QiuYouCircleAdapter extends BaseAdapter {

    /** Hears that a row's action needs the user signed in first. */
    public interface OnNeedLoginListener {
        void onNeedLogin(CircleArticle article, int requestCode);
    }

    private static final int TYPE_BANNER = 0;
    private static final int TYPE_AUDIO = 1;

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
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof TreeHoleBanner ? TYPE_BANNER : TYPE_AUDIO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_BANNER) {
            return convertView != null ? convertView
                    : LayoutInflater.from(mActivity).inflate(R.layout.cell_tree_hole_banner, parent, false);
        }
        CircleArticle article = (CircleArticle) getItem(position);
        AudioCell cell;
        if (convertView == null) {
            cell = new AudioCell();
            cell.performCreate(position, parent, article);
            convertView = cell.getCellView();
            convertView.setTag(cell);
        } else {
            cell = (AudioCell) convertView.getTag();
        }
        cell.performUpdate(position, parent, article);
        return convertView;
    }
}
