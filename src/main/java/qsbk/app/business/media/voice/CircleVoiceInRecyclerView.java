/*
 * Tracks audio play views inside a RecyclerView list and stops the active ones on request. The
 * constructor registers the inner scroll listener. When the list uses a LinearLayoutManager, each
 * scroll scans the visible range for the first item that is playing or preparing. The scroll then
 * compares the previous first and last visible positions with the new range and calls
 * onItemSlideOut for any that left it. Finally it forwards the scroll to the extra listeners.
 * Subclasses map a position to its play view through getItemPlayerCallback.
 */
package qsbk.app.business.media.voice;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.common.widget.listview.ItemSlideOutSupport;
import qsbk.app.qycircle.audiotreehole.widget.AbsAudioPlayView;
import qsbk.app.utils.LogUtil;

/**
 * 圈子列表中的语音播放
 */
public abstract class CircleVoiceInRecyclerView implements ItemSlideOutSupport.OnItemSlideOutListener {
    public static final String TAG = "CircleVoiceInRecyclerView";
    public static final boolean DEBUG = true;
    private RecyclerView mListView;
    /**
     * Position of the item last seen playing or preparing, with -1 meaning none.
     */
    private int mCurrentPlayPosition = -1;
    /**
     * First and last visible positions from the previous onScrolled. Both start at 0, so the first
     * scroll compares against position 0.
     */
    private int lastFrontVisiblePosition;
    private int lastEndVisiblePosition;

    /**
     * These receive every state change, but onScrolled is forwarded to them only when the layout
     * manager is a LinearLayoutManager.
     */
    private List<RecyclerView.OnScrollListener> listeners = new ArrayList<>();

    public CircleVoiceInRecyclerView(RecyclerView listView) {
        mListView = listView;
        // Field initialisers run before the constructor body, so getPlayingItemListener is already
        // set here.
        listView.addOnScrollListener(getPlayingItemListener);
    }

    /**
     * May return null for positions with no play view; every caller skips null.
     */
    public abstract AbsAudioPlayView getItemPlayerCallback(ViewGroup parent, int position);

    public void addOtherOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // Duplicates, judged by equals, are not added twice.
        if (!listeners.contains(onScrollListener)) {
            listeners.add(onScrollListener);
        }
    }

    public RecyclerView.OnScrollListener getPlayingItemListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            for (RecyclerView.OnScrollListener onScrollListener : listeners) {
                onScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int endVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int lastPosition = endVisibleItem;
                // The scan stops at the first active item from the top, so only that one is
                // recorded.
                for (int position = firstVisibleItem; position <= lastPosition; position++) {
                    AbsAudioPlayView playerCallback = getItemPlayerCallback(recyclerView, position);
                    if (playerCallback != null && (playerCallback.isPlaying() || playerCallback.isPreparing())) {
                        mCurrentPlayPosition = position;
                        break;
                    }
                }

                // Example: a previous first position of 3 and a new range of 5 to 9 report
                // position 3 as slid out.
                if (lastFrontVisiblePosition < firstVisibleItem || lastFrontVisiblePosition > endVisibleItem) {
                    onItemSlideOut(recyclerView, lastFrontVisiblePosition);
                }
                lastFrontVisiblePosition = firstVisibleItem;


                // The same check for the bottom edge. Example: a previous last position of 12 and
                // a new range of 5 to 9 report 12.
                if (lastEndVisiblePosition > endVisibleItem || lastEndVisiblePosition < firstVisibleItem) {
                    onItemSlideOut(recyclerView, lastEndVisiblePosition);
                }
                lastEndVisiblePosition = endVisibleItem;

                for (RecyclerView.OnScrollListener onScrollListener : listeners) {
                    onScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        }
    };

    @Override
    public void onItemSlideOut(ViewGroup parent, int position) {
        AbsAudioPlayView playerCallback = getItemPlayerCallback(parent, position);
        // This only clears the tracked position. The item's audio is not stopped here.
        if (playerCallback != null && (playerCallback.isPlaying() || playerCallback.isPreparing())) {
            LogUtil.e("qsbk.audio", "onItemSlideOut划走了，不暂停语音播放, position:" + position);
            mCurrentPlayPosition = -1;
        }

    }

    /**
     * 暂停播放（如果正在播放的话）
     */
    public void stop() {
        // Does nothing when the layout manager is not a LinearLayoutManager.
        if (mListView != null && mListView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstVisibleItem = ((LinearLayoutManager) mListView.getLayoutManager()).findFirstVisibleItemPosition();
            // The range end is derived from the child count rather than
            // findLastVisibleItemPosition. Example: first 4 with 3 children scans 4 to 6.
            int lastPosition = firstVisibleItem + mListView.getChildCount() - 1;
            for (int position = firstVisibleItem; position <= lastPosition; position++) {
                AbsAudioPlayView playerCallback = getItemPlayerCallback(mListView, position);
                // Both playing and preparing items are stopped.
                if (playerCallback != null && (playerCallback.isPlaying() || playerCallback.isPreparing())) {
                    playerCallback.stop();
                }
            }
        }


    }
}
