/*
 * Holds the comment input's hot GIFs and hot words in one shared instance, filled by requests
 * whose replies replace the lists under the instance's lock. Readers get copies, so a list already
 * handed out does not change when a later reply arrives. Words are fetched when the instance is
 * created and again when read while empty; GIFs are fetched only when fetchGifData is called.
 */
package qsbk.app.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import qsbk.app.Constants;
import qsbk.app.common.input.IDataCallBack;
import qsbk.app.common.input.IDataManager;
import qsbk.app.model.common.input.HotGifBean;
import qsbk.app.model.common.input.WordBean;

/**
 * The hot GIFs and hot words that the comment input offers, fetched from the server
 * ({@link Constants#COMMENT_HOT_GIFS}, {@link Constants#COMMENT_HOT_WORDS}, each a list under
 * "data") and kept for the process. The GIF used last comes first.
 */
public class CommentDataManager implements IDataManager {

    private static CommentDataManager sInstance;

    private final List<HotGifBean> mGifs = new ArrayList<>();
    private final List<WordBean> mWords = new ArrayList<>();
    private final CompositeDisposable mRequests = new CompositeDisposable();

    public static synchronized CommentDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommentDataManager();
            // Only words are requested here; the GIF list stays empty until fetchGifData succeeds.
            sInstance.fetchWords();
        }
        return sInstance;
    }

    @Override
    public synchronized boolean isHotGifExist() {
        return !mGifs.isEmpty();
    }

    @Override
    public synchronized List<HotGifBean> getGifs() {
        return new ArrayList<>(mGifs);
    }

    public synchronized List<WordBean> getWords() {
        // The request runs in the background, so this call still returns an empty copy; the words
        // show up on a later read.
        if (mWords.isEmpty()) {
            fetchWords();
        }
        return new ArrayList<>(mWords);
    }

    @Override
    public void fetchGifData(final IDataCallBack callBack) {
        mRequests.add(HttpRequester.getInstance().get(Constants.COMMENT_HOT_GIFS, null).subscribe(text -> {
            JSONArray data = new JSONObject(text).optJSONArray("data");
            // Same lock as the synchronized readers, so they never see the list half rebuilt.
            synchronized (CommentDataManager.this) {
                mGifs.clear();
                for (int i = 0; data != null && i < data.length(); i++) {
                    mGifs.add(HotGifBean.fromJson(data.getJSONObject(i)));
                }
            }
            if (callBack != null) {
                callBack.onSuccess();
            }
        }, throwable -> {
            if (callBack != null) {
                callBack.onFail();
            }
        }));
    }

    private void fetchWords() {
        mRequests.add(HttpRequester.getInstance().get(Constants.COMMENT_HOT_WORDS, null).subscribe(text -> {
            JSONArray data = new JSONObject(text).optJSONArray("data");
            synchronized (CommentDataManager.this) {
                mWords.clear();
                for (int i = 0; data != null && i < data.length(); i++) {
                    mWords.add(WordBean.fromJson(data.getJSONObject(i)));
                }
            }
        }, Throwable::printStackTrace));
    }

    /** The GIF at position was used: it moves to the front. */
    public synchronized void clickGifItem(int position) {
        // Position 0 is already first, and out-of-range positions are ignored; with [A, B, C] and
        // position 2, the list becomes [C, A, B].
        if (position > 0 && position < mGifs.size()) {
            mGifs.add(0, mGifs.remove(position));
        }
    }

    /** Drops the requests still running. */
    public void clearRequest() {
        // clear() disposes the requests but, unlike dispose(), keeps the container usable, so
        // later fetches still run.
        mRequests.clear();
    }
}
