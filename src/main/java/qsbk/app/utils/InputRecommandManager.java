package qsbk.app.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import qsbk.app.Constants;
import qsbk.app.common.rx.DisposeSubscriber;
import qsbk.app.model.common.input.RecommendPicBean;

/**
 * Recommends GIFs for the words being typed: once typing pauses, the latest text is sent to
 * {@link Constants#COMMENT_RECOMMEND_GIFS} and the GIFs of the reply ("data") reach the observer.
 * A request that fails brings no GIFs, and the words typed after it are still sent.
 */
public class InputRecommandManager {

    private static final long PAUSE_MS = 500;

    private final PublishSubject<String> mInput = PublishSubject.create();
    private final Disposable mDisposable;
    private Context mContext;

    public InputRecommandManager(DisposeSubscriber<List<RecommendPicBean>> observer) {
        mDisposable = mInput.debounce(PAUSE_MS, TimeUnit.MILLISECONDS)
                .switchMap(content -> {
                    java.util.Map<String, String> params = new java.util.HashMap<>();
                    params.put("content", content);
                    return HttpRequester.getInstance().getObservable(Constants.COMMENT_RECOMMEND_GIFS, params)
                            .subscribeOn(Schedulers.io())
                            .map(InputRecommandManager::parse)
                            .onErrorReturnItem(new ArrayList<>());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }

    private static List<RecommendPicBean> parse(String text) throws Exception {
        List<RecommendPicBean> list = new ArrayList<>();
        JSONArray data = new JSONObject(text).optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            list.add(RecommendPicBean.fromJson(data.getJSONObject(i)));
        }
        return list;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void inPutContent(String content) {
        mInput.onNext(content);
    }

    public void onDestory() {
        mDisposable.dispose();
        mContext = null;
    }
}
