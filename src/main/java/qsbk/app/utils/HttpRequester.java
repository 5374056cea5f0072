package qsbk.app.utils;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.utils.json.JsonParserUtils;

/**
 * Requests to the app's server as observables. {@link #get} and {@link #post} answer on the main
 * thread; {@link #getObservable} leaves the threads to the caller.
 */
public class HttpRequester {

    private static HttpRequester sInstance;

    public static synchronized HttpRequester getInstance() {
        if (sInstance == null) {
            sInstance = new HttpRequester();
        }
        return sInstance;
    }

    private static String withQuery(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /** The reply of a GET, as text, with the parameters in the query. */
    public Observable<String> getObservable(final String url, final Map<String, ?> params) {
        return Observable.fromCallable(() -> HttpClient.getIntentce().get(withQuery(url, params)));
    }

    public Observable<String> get(String url, Map<String, ?> params) {
        return getObservable(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reply of a form POST read as clazz. A reply whose err is not 0 fails with a
     * {@link QiushibaikeException} of that err and message.
     */
    public <T> Observable<T> post(final String url, final Map<String, ?> params, final Class<T> clazz) {
        return Observable.fromCallable(() -> {
            String text = HttpClient.getIntentce().post(url, params);
            JSONObject json = new JSONObject(text);
            int err = json.optInt("err", 0);
            if (err != 0) {
                throw new QiushibaikeException(err, json.optString("err_msg"));
            }
            if (clazz == Object.class || clazz == JSONObject.class) {
                return clazz.cast(json);
            }
            if (clazz == String.class) {
                return clazz.cast(text);
            }
            return JsonParserUtils.getObjectFromJsonAndThrow(text, clazz);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
