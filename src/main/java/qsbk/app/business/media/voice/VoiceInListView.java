/*
 * Tracks audio play views in an AbsListView and stops the active ones on request. attachTo wires
 * the scroll listener, plus an ItemSlideOutSupport that calls onItemSlideOut, into either a
 * PtrLayout or a ListViewScrollSupport. Each scroll records the first visible item that is playing
 * or preparing. Subclasses map a position to its play view through getItemPlayerCallback.
 */
package qsbk.app.business.media.voice;

import android.view.ViewGroup;
import android.widget.AbsListView;

import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.listview.ItemSlideOutSupport;
import qsbk.app.common.widget.listview.ListViewScrollSupport;
import qsbk.app.qycircle.audiotreehole.widget.AbsAudioPlayView;
import qsbk.app.utils.LogUtil;

/**
 * 列表中的语音播放
 */
public abstract class VoiceInListView implements ItemSlideOutSupport.OnItemSlideOutListener {
    public static final String TAG = "VoiceInListView";
    public static final boolean DEBUG = true;
    private AbsListView mListView;
    /**
     * Position of the item last seen playing or preparing, with -1 meaning none.
     */
    private int mCurrentPlayPosition = -1;

    public VoiceInListView(AbsListView listView) {
        mListView = listView;
    }

    public void attachTo(PtrLayout ptrLayout) {
        // The slide-out detector comes from ItemSlideOutSupport.addTo, and the playing listener is
        // added to the same layout.
        ItemSlideOutSupport.addTo(ptrLayout).setOnItemSlideOutListener(this);
        ptrLayout.addOnScrollListener(getPlayingItemListener);
    }

    public void attachTo(ListViewScrollSupport scrollSupport) {
        // This builds its own slide-out detector and registers it as an ordinary scroll listener
        // next to the playing listener.
        ItemSlideOutSupport slideOutSupport = new ItemSlideOutSupport();
        slideOutSupport.setOnItemSlideOutListener(this);
        scrollSupport.addOnScrollListener(slideOutSupport);
        scrollSupport.addOnScrollListener(getPlayingItemListener);
    }

    /**
     * May return null for positions with no play view; every caller skips null.
     */
    public abstract AbsAudioPlayView getItemPlayerCallback(ViewGroup parent, int position);

    public AbsListView.OnScrollListener getPlayingItemListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: a first visible item of 4 with a count of 3 scans 4 to 6. A count of 0
            // scans nothing.
            int lastPosition = firstVisibleItem + visibleItemCount - 1;
            // The scan stops at the first active item from the top.
            for (int position = firstVisibleItem; position <= lastPosition; position++) {
                AbsAudioPlayView playerCallback = getItemPlayerCallback(view, position);
                if (playerCallback != null && (playerCallback.isPlaying() || playerCallback.isPreparing())) {
                    mCurrentPlayPosition = position;
                    break;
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
        if (mListView != null) {
            int firstVisibleItem = mListView.getFirstVisiblePosition();
            // The range end comes from the child count, matching the positions laid out on screen.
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
