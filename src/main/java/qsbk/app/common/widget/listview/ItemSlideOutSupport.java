/*
 * Detects list items that scroll off screen. It is added as a scroll listener to a PtrLayout and
 * remembers the first and last visible positions from the previous onScroll. When either of those
 * positions falls outside the new visible range, it is passed to the registered
 * OnItemSlideOutListener, if one is set.
 */
package qsbk.app.common.widget.listview;

import android.view.ViewGroup;
import android.widget.AbsListView;

import qsbk.app.common.widget.PtrLayout;

public class ItemSlideOutSupport implements AbsListView.OnScrollListener {
	public static final boolean DEBUG = true;
	private int lastFrontVisiblePosition;
	private int lastEndVisiblePosition;
	/**
	 * 获取给定列表的滑出itemSlideOut支持
	 * @param ptr 列表
	 * @return ItemSlideOutSupport
	 */
	public static ItemSlideOutSupport addTo(PtrLayout ptr) {
		ItemSlideOutSupport o = new ItemSlideOutSupport();
		ptr.addOnScrollListener(o);
		return o;
	}

	@Override
	public void onScrollStateChanged(AbsListView ay, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView ay, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible item; for example, first 5 with 4 visible gives 8.
		int endVisibleitem = firstVisibleItem + visibleItemCount - 1;
		// A previous first position outside the new range has left the screen. For example, an old
		// first of 3 against a new range of 5..8 reports 3.
		if((lastFrontVisiblePosition < firstVisibleItem || lastFrontVisiblePosition > endVisibleitem)) {
			onItemSlideOut(ay,lastFrontVisiblePosition);
		}
		lastFrontVisiblePosition = firstVisibleItem;
		if(lastEndVisiblePosition >endVisibleitem || lastEndVisiblePosition < firstVisibleItem) {
			onItemSlideOut(ay,lastEndVisiblePosition);
		}
		lastEndVisiblePosition = endVisibleitem;

	}

	void onItemSlideOut(AbsListView ay,int position) {
		if(mListener != null) {
			mListener.onItemSlideOut(ay, position);
		}
	}

	OnItemSlideOutListener mListener;
	public void setOnItemSlideOutListener(OnItemSlideOutListener li) {
		mListener = li;
	}

	public interface OnItemSlideOutListener {
		public void onItemSlideOut(ViewGroup ay, int position);
	}

}
