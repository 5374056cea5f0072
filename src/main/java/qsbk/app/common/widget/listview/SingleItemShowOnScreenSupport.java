/*
 * Picks one item as the one currently shown and notifies a listener when that choice changes. It
 * is added as a scroll listener to a PtrLayout or an AutoLoadMoreListView. onScroll chooses the
 * middle of the visible range by item count. When there is no single middle, the previous first
 * and last positions break the tie by scroll direction.
 */
package qsbk.app.common.widget.listview;

import android.widget.AbsListView;

import qsbk.app.common.widget.AutoLoadMoreListView;
import qsbk.app.common.widget.PtrLayout;

/**
 * 获取当前屏幕中最中间的item
 * <p/>
 * 其实可以用所有屏幕上view的pixel长度进行判断，这里用的仅仅是view的数量进行判断
 *
 *
 */
public class SingleItemShowOnScreenSupport implements AbsListView.OnScrollListener {

    public static final String TAG = "SingleItemShowOnScreenSupport";
    private static final boolean DEBUG = false;

    /**
     * Visible range from the previous onScroll, used to tell which way the list moved.
     */
    int mRecentFirstVisibleItem;
    int mRecentLastVisibleItem;
    OnSingleItemShowOnScreenListener mListener;

    /**
     * Last position reported to the listener, or chosen in the two-item case; it starts at 0.
     */
    private int mNotifyOnScreenPostion;

    /**
     * 获取给定列表的单个显示item支持
     *
     * @param ptr 列表
     * @return SingleItemShowOnScreenSupport
     */
    public static SingleItemShowOnScreenSupport addTo(PtrLayout ptr) {
        SingleItemShowOnScreenSupport o = new SingleItemShowOnScreenSupport();
        ptr.addOnScrollListener(o);
        return o;
    }

    /**
     * 获取给定列表的单个显示item支持
     *
     * @param ptr 列表
     * @return SingleItemShowOnScreenSupport
     */
    public static SingleItemShowOnScreenSupport addTo(AutoLoadMoreListView ptr) {
        SingleItemShowOnScreenSupport o = new SingleItemShowOnScreenSupport();
        ptr.addOnScrollListener(o);
        return o;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int endVisibleitem = firstVisibleItem + visibleItemCount - 1;
        // This snapshot is taken before the two-item branch can overwrite the field, so the change
        // check below compares against the value as it stood before this call.
        int recordShowOnScreenPosition = mNotifyOnScreenPostion;
        int showOnScreenPosition;
        if (firstVisibleItem == endVisibleitem) {
            showOnScreenPosition = firstVisibleItem;
        } else if (endVisibleitem - firstVisibleItem == 1) {
            if (firstVisibleItem < mRecentFirstVisibleItem) {
                mNotifyOnScreenPostion = endVisibleitem;
            } else if (endVisibleitem >= mRecentLastVisibleItem) {
                mNotifyOnScreenPostion = firstVisibleItem;
            }

            showOnScreenPosition = mNotifyOnScreenPostion;

        } else if (endVisibleitem - firstVisibleItem == 2) {
            showOnScreenPosition = firstVisibleItem + 1;
        } else if ((endVisibleitem - firstVisibleItem) % 2 == 0) {
            showOnScreenPosition = firstVisibleItem + (endVisibleitem - firstVisibleItem) / 2;
        } else {

            if (firstVisibleItem < mRecentFirstVisibleItem
                ) {
                showOnScreenPosition = firstVisibleItem + (endVisibleitem - firstVisibleItem) / 2 + 1;
            } else if (endVisibleitem <= mRecentLastVisibleItem) {
                showOnScreenPosition = recordShowOnScreenPosition;
            } else {
                showOnScreenPosition = firstVisibleItem + (endVisibleitem - firstVisibleItem) / 2;
            }
        }

        if (recordShowOnScreenPosition != showOnScreenPosition) {
            if (mListener != null) {
                mListener.onSingleItemShowOnScreen(view, showOnScreenPosition);
            }
            mNotifyOnScreenPostion = showOnScreenPosition;
        }
        mRecentFirstVisibleItem = firstVisibleItem;
        mRecentLastVisibleItem = endVisibleitem;
    }


    public void setOnSingleItemShowOnScreenListener(OnSingleItemShowOnScreenListener li) {
        mListener = li;
    }

    public interface OnSingleItemShowOnScreenListener {
        /**
         * 此单个item已显示了。
         *
         * @param view
         * @param position
         */
        public void onSingleItemShowOnScreen(AbsListView view, int position);
    }

}
