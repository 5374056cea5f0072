/*
 * Collects URL, method, tag, silence flag, lifecycle owner, headers, params and any number of
 * callbacks through chained calls, then sends one request through the shared NetRequest instance.
 * Every callback registration goes into one NetworkCallbacks composite. The composite passes each
 * event to its members in registration order and merges their headers and params. request() adds
 * providers for the builder's own header and param maps last, so they override same-named entries
 * from callbacks. The typed Rx methods pass the builder to NetRequestBuilderExt; their Auto
 * variants add io subscription, main-thread delivery and disposal at ON_DESTROY.
 */
package qsbk.app.core.net;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.utils.FormatHelper;
import qsbk.app.core.utils.MapBuilder;
import qsbk.app.core.utils.MapProvider;

public class NetworkRequestBuilder {
    private static final int DEFAULT_METHOD = Request.Method.GET;
    private static final boolean DEFAULT_IS_SILENT = false;

    private String url;
    private int method = DEFAULT_METHOD;
    private String tag;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it; in this
     * class only the setter touches it.
     */
    String key;
    private LifecycleOwner lifecycleOwner;
    private boolean isSilent = DEFAULT_IS_SILENT;
    /**
     * One composite per builder; each registration adds a member and none are removed.
     */
    private final NetworkCallbacks callbacks = new NetworkCallbacks();

    /**
     * Both stay null until the first header or param call; request() registers them only when
     * non-empty.
     */
    private Map<String, String> paramMap;
    private Map<String, String> headerMap;

    public static NetworkRequestBuilder url(String urlFormat, Object... args) {
        // Formats the URL with FormatHelper, then continues as the plain url factory.
        return url(FormatHelper.format(urlFormat, args));
    }

    /**
     * 请求Url
     *
     * @param url 请求Url
     */
    public static NetworkRequestBuilder url(String url) {
        // Starts from the defaults: GET, not silent, no tag, no lifecycle owner.
        NetworkRequestBuilder builder = new NetworkRequestBuilder();
        builder.url = url;
        return builder;
    }

    public NetworkRequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public NetworkRequestBuilder get() {
        this.method = Request.Method.GET;
        return this;
    }

    public NetworkRequestBuilder post() {
        this.method = Request.Method.POST;
        return this;
    }

    public NetworkRequestBuilder delete() {
        this.method = Request.Method.DELETE;
        return this;
    }

    /**
     * 请求Tag
     *
     * @param tag 请求Tag
     */
    public NetworkRequestBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public NetworkRequestBuilder key(String key) {
        this.key = key;
        return this;
    }

    /**
     * Required by every Auto variant, which fails at once if it is null; request() also passes it
     * to executeAsync.
     */
    public NetworkRequestBuilder lifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }


    public NetworkRequestBuilder isSilent(boolean isSilent) {
        this.isSilent = isSilent;
        return this;
    }

    /**
     * 配置回调
     *
     * @param callback 回调
     */

    public NetworkRequestBuilder onPreExecute(OnPreExecute callback) {
        // The lambda is wrapped in a NetworkCallback that overrides only onPreExecute; other
        // events go to NetworkCallback's own methods.
        if (callback != null) {
            this.callbacks.add(new NetworkCallback() {
                @Override
                public void onPreExecute() {
                    callback.call();
                }
            });
        }
        return this;
    }


    /**
     * 配置回调
     *
     * @param callback 回调
     */
    public NetworkRequestBuilder onPreExecute(NetworkCallback callback) {
        // Registers the whole callback, so every hook it overrides runs, not just onPreExecute.
        // The onSuccess, onFailed and onFinished overloads taking a NetworkCallback do the same.
        // Passing one object to two of them makes each of its hooks run twice.
        if (callback != null) {
            this.callbacks.add(callback);
        }
        return this;
    }


    /**
     * 设置 Header
     *
     * @param key   key
     * @param value value
     */
    public NetworkRequestBuilder header(String key, String value) {
        this.headerMap = MapBuilder.buildMap(this.headerMap, key, value);
        return this;
    }

    /**
     * 设置 Header
     *
     * @param params 参数
     */
    public NetworkRequestBuilder headers(String... params) {
        this.headerMap = MapBuilder.buildMap(this.headerMap, params);
        return this;
    }

    /**
     * 设置 Header
     *
     * @param map 参数
     */
    public NetworkRequestBuilder headers(Map<String, String> map) {
        // Null or empty maps are ignored, and entries are copied into the builder's map, so later
        // calls overwrite keys: headers {a=1} then {a=2} leaves a=2.
        if (map != null && !map.isEmpty()) {
            if (this.headerMap == null) {
                this.headerMap = new HashMap<>();
            }
            this.headerMap.putAll(map);
        }
        return this;
    }

    /**
     * 设置 Header
     *
     * @param provider 提供HashMap
     */
    public NetworkRequestBuilder headers(MapProvider provider) {
        // provider.get() is called now, while configuring, not when the request is sent.
        if (provider != null) {
            headers(provider.get());
        }
        return this;
    }

    /**
     * 设置 Param
     *
     * @param key   key
     * @param value value
     */
    public NetworkRequestBuilder param(String key, String value) {
        this.paramMap = MapBuilder.buildMap(this.paramMap, key, value);
        return this;
    }

    /**
     * 设置 Param
     *
     * @param params 参数
     */
    public NetworkRequestBuilder params(String... params) {
        this.paramMap = MapBuilder.buildMap(this.paramMap, params);
        return this;
    }

    /**
     * 设置 Param
     *
     * @param map 参数
     */
    public NetworkRequestBuilder params(Map<String, String> map) {
        // Same rules as headers(Map): null or empty maps are ignored and later entries win.
        if (map != null && !map.isEmpty()) {
            if (this.paramMap == null) {
                this.paramMap = new HashMap<>();
            }
            this.paramMap.putAll(map);
        }
        return this;
    }

    /**
     * 设置 Param
     *
     * @param provider 提供HashMap
     */
    public NetworkRequestBuilder params(MapProvider provider) {
        if (provider != null) {
            params(provider.get());
        }
        return this;
    }

    /**
     * 配置回调
     *
     * @param callback 回调http返回的json
     */
    public NetworkRequestBuilder onSuccess(OnSuccess callback) {
        if (callback != null) {
            this.callbacks.add(new NetworkCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    callback.call(json);
                }
            });
        }
        return this;
    }


    /**
     * 配置回调
     *
     * @param callback 回调http返回的json
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public NetworkRequestBuilder onSuccess(OnSuccessCallback callback) {
        if (callback != null) {
            // Raw Callback and BaseResponse types, hence the suppressed warnings; the lambda is
            // reached through Callback's onSuccess(BaseResponse), not onSuccess(JSONObject).
            this.callbacks.add(new Callback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    callback.call(response);
                }
            });
        }
        return this;
    }

    /**
     * 配置回调
     *
     * @param callback 回调
     */
    public NetworkRequestBuilder onSuccess(NetworkCallback callback) {
        if (callback != null) {
            this.callbacks.add(callback);
        }
        return this;
    }


    /**
     * 配置回调
     *
     * @param callback 回调
     */
    public NetworkRequestBuilder onFailed(OnFailed callback) {
        // Code and message arrive unchanged from the composite's onFailed.
        if (callback != null) {
            this.callbacks.add(new NetworkCallback() {
                @Override
                public void onFailed(int errCode, String msg) {
                    callback.call(errCode, msg);
                }
            });
        }
        return this;
    }

    /**
     * 配置回调
     *
     * @param callback 回调
     */

    public NetworkRequestBuilder onFailed(NetworkCallback callback) {
        if (callback != null) {
            this.callbacks.add(callback);
        }
        return this;
    }

    /**
     * 配置回调
     *
     * @param callback 回调
     */
    public NetworkRequestBuilder onFinished(OnFinished callback) {
        // The composite calls onFinished on every member, wrapped lambdas included.
        if (callback != null) {
            this.callbacks.add(new NetworkCallback() {
                @Override
                public void onFinished() {
                    callback.call();
                }
            });
        }
        return this;
    }


    /**
     * 配置回调
     *
     * @param callback 回调
     */
    public NetworkRequestBuilder onFinished(NetworkCallback callback) {
        if (callback != null) {
            this.callbacks.add(callback);
        }
        return this;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Cancels by the builder's tag on the shared NetRequest, so every request with that tag is
        // affected, not just this builder's.
        NetRequest.getInstance().cancelRequest(tag);
    }

    /**
     * 请求
     */
    public JsonObjectRequest request() {
        // An empty URL throws NullPointerException here, before anything is queued.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url is null or empty");
        }
        // These providers are added after all user callbacks, and the composite merges in order,
        // so the builder's values win. A callback header x=1 plus header("x", "2") sends x=2. Each
        // further call to request() adds another pair of providers for the same maps.
        if (this.headerMap != null && !this.headerMap.isEmpty()) {
            this.callbacks.add(new NetworkCallbacks() {
                @Override
                public Map<String, String> getHeaders() {
                    return headerMap;
                }
            });
        }
        if (this.paramMap != null && !this.paramMap.isEmpty()) {
            this.callbacks.add(new NetworkCallbacks() {
                @Override
                public Map<String, String> getParams() {
                    return paramMap;
                }
            });
        }
        // Returns whatever executeAsync returns for this request.
        return NetRequest.getInstance().executeAsync(this.lifecycleOwner, this.url, this.method, this.callbacks, this.tag, this.isSilent);
    }

    /**
     * 请求指定类型的Rx数据
     *
     * @param clazz         请求类型Class类对象
     * @return 已封装好的Rx请求
     */
    public <T> Observable<T> request(Class<T> clazz) {
        // The Observable is returned without schedulers or disposal; the caller chooses them,
        // unlike requestAuto.
        ObjectUtils.requireNonNull(clazz, "clazz must not null!");
        return NetRequestBuilderExt.requestRx(this, clazz);
    }

    /**
     * 请求指定类型的Rx数据，随lifecycleOwner的ON_DESTROY自动解除订阅
     *
     * @param clazz         请求类型Class类对象
     * @return 已封装好的Rx请求
     */
    public <T> ObservableSubscribeProxy<T> requestAuto(Class<T> clazz) {
        ObjectUtils.requireNonNull(clazz, "clazz must not null!");
        ObjectUtils.requireNonNull(lifecycleOwner, "lifecycleOwner must not null!");
        // Subscribes on io, delivers on the main thread and disposes when the owner reaches
        // ON_DESTROY; the returned proxy still has to be subscribed.
        return NetRequestBuilderExt.requestRx(this, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * 请求指定类型的List Rx数据
     *
     * @param clazz         请求类型Class类对象
     * @return 已封装好的Rx请求
     */
    public <T> Observable<List<T>> requestList(Class<T> clazz) {
        ObjectUtils.requireNonNull(clazz, "clazz must not null!");
        // List form of request(Class): same delegation, no schedulers added.
        return NetRequestBuilderExt.requestListRx(this, clazz);
    }

    /**
     * 请求指定类型的List Rx数据，随lifecycleOwner的ON_DESTROY自动解除订阅
     *
     * @param clazz         请求类型Class类对象
     * @return 已封装好的Rx请求
     */
    public <T> ObservableSubscribeProxy<List<T>> requestListAuto(Class<T> clazz) {
        ObjectUtils.requireNonNull(clazz, "clazz must not null!");
        ObjectUtils.requireNonNull(lifecycleOwner, "lifecycleOwner must not null!");
        // Same threading and ON_DESTROY disposal as requestAuto, for a list result.
        return NetRequestBuilderExt.requestListRx(this, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * 请求JSONObject格式的Rx数据
     *
     * @return 已封装好的Rx请求
     */
    public Observable<JSONObject> requestJSONObj() {
        // Same as request(JSONObject.class) without the null check on the class.
        return NetRequestBuilderExt.requestRx(this, JSONObject.class);
    }


    /**
     * 请求JSONObject格式的Rx数据
     *
     * @return 已封装好的Rx请求
     */
    public ObservableSubscribeProxy<JSONObject> requestJSONObjAuto() {
        ObjectUtils.requireNonNull(lifecycleOwner, "lifecycleOwner must not null!");
        return NetRequestBuilderExt.requestRx(this, JSONObject.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * 请求JSONArray格式的Rx数据
     *
     * @return 已封装好的Rx请求
     */

    public Observable<JSONArray> requestJSONArr() {
        // JSONArray counterpart of requestJSONObj, also without schedulers.
        return NetRequestBuilderExt.requestRx(this, JSONArray.class);
    }

    /**
     * 请求JSONArray格式的Rx数据
     *
     * @return 已封装好的Rx请求
     */
    public ObservableSubscribeProxy<JSONArray> requestJSONArrAuto() {
        ObjectUtils.requireNonNull(lifecycleOwner, "lifecycleOwner must not null!");
        return NetRequestBuilderExt.requestRx(this, JSONArray.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)));
    }


    public interface OnPreExecute {

        /**
         * 请求开始前调用
         */
        void call();
    }

    public interface OnSuccess {

        /**
         * 请求成功时调用
         *
         * @param object json 响应文本
         */
        void call(JSONObject object);
    }

    public interface OnSuccessCallback<T extends BaseResponse> {

        /**
         * 请求成功时调用
         *
         * @param baseResponse 封装过的响应文本
         */
        void call(T baseResponse);
    }

    /**
     * Receives the code and message given to the composite's onFailed.
     */
    public interface OnFailed {

        void call(int errCode, String msg);
    }

    public interface OnFinished {

        /**
         * 请求结束时调用，不管请求成功还是失败都会调用
         */
        void call();
    }

    /**
     * The single callback handed to the request; each event goes to every member in insertion
     * order.
     */
    private static class NetworkCallbacks extends NetworkCallback {
        private final List<NetworkCallback> callbacks = new ArrayList<>();

        void add(NetworkCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void onPreExecute() {
            if (!callbacks.isEmpty()) {
                for (NetworkCallback callback : callbacks) {
                    callback.onPreExecute();
                }
            }
        }

        /**
         * Members' headers are merged in order, so later maps overwrite earlier keys. If no member
         * supplies any, the result falls back to NetworkCallback's own getHeaders.
         */
        @Override
        public Map<String, String> getHeaders() {
            if (!callbacks.isEmpty()) {
                Map<String, String> map = new HashMap<>();
                for (NetworkCallback callback : callbacks) {
                    Map<String, String> m = callback.getHeaders();
                    if (m != null && !m.isEmpty()) {
                        map.putAll(m);
                    }
                }
                if (!map.isEmpty()) {
                    return map;
                }
            }
            return super.getHeaders();
        }

        /**
         * Params are merged the same way, with later members winning and the same fallback to the
         * base class.
         */
        @Override
        public Map<String, String> getParams() {
            if (!callbacks.isEmpty()) {
                Map<String, String> map = new HashMap<>();
                for (NetworkCallback callback : callbacks) {
                    Map<String, String> m = callback.getParams();
                    if (m != null && !m.isEmpty()) {
                        map.putAll(m);
                    }
                }
                if (!map.isEmpty()) {
                    return map;
                }
            }
            return super.getParams();
        }

        @Override
        public void onSuccess(JSONObject object) {
            if (!callbacks.isEmpty()) {
                for (NetworkCallback callback : callbacks) {
                    callback.onSuccess(object);
                }
            }
        }

        @Override
        public void onFailed(int errCode, String msg) {
            // Members are told in registration order with the same code and message.
            if (!callbacks.isEmpty()) {
                for (NetworkCallback callback : callbacks) {
                    callback.onFailed(errCode, msg);
                }
            }
        }

        @Override
        public void onFinished() {
            // Runs each member's onFinished, including those registered only for other events.
            if (!callbacks.isEmpty()) {
                for (NetworkCallback callback : callbacks) {
                    callback.onFinished();
                }
            }
        }
    }
}
