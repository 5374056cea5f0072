/*
 * Lets several scroll listeners share one ListView. The constructor installs a single
 * OnScrollListener on the view, and that listener forwards every scroll-state and scroll callback
 * to each listener added through addOnScrollListener. The ListView holds only that one forwarder,
 * so a later setOnScrollListener call on the same view replaces it and cuts off all the added
 * listeners.
 */
package qsbk.app.common.widget.listview;

import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 给listview添加其他scroll事件的支持
 *
 *
 */
public class ListViewScrollSupport {

	/**
	 * 附着到给定的listview
	 * @param listView
	 * @return ListViewScrollSupport
	 */
	public static ListViewScrollSupport attachToListView(ListView listView) {
		return new ListViewScrollSupport(listView);
	}

	public ListViewScrollSupport(ListView listView) {
		mOnScrollListener = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mListeners != null) {
					// Listeners are walked from the end, so the newest runs first. A listener that
					// removes itself during the callback does not shift the ones still waiting to
					// be called.
					for (int i = mListeners.size() - 1; i >= 0; i--) {
						mListeners.get(i).onScrollStateChanged(view, scrollState);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mListeners != null) {
					for (int i = mListeners.size() - 1; i >= 0; i--) {
						mListeners.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
			}
		};
		listView.setOnScrollListener(mOnScrollListener);
	}

	AbsListView.OnScrollListener mOnScrollListener;

	List<AbsListView.OnScrollListener> mListeners;

	/**
	 * 添加滚动事件支持
	 * @param li
	 */
	public void addOnScrollListener(AbsListView.OnScrollListener li) {
		if(mListeners == null) {
			mListeners = new ArrayList<AbsListView.OnScrollListener>();
		}
		mListeners.add(li);
	}

	/**
	 * 移除滚动事件支持
	 * @param li
	 */
	public void removeOnScrollListener(AbsListView.OnScrollListener li) {
		if(mListeners != null) {
			mListeners.remove(li);
		}
	}

}
