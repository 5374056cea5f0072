/*
 * Collects the parts of a refreshing list through chained setters, each returning the same
 * builder, and build() wraps them in an anonymous RefreshLogicListener. That listener reads the
 * builder's fields each time one of its methods is called, so a setter called after build() still
 * changes the listener built before it.
 */
package qsbk.app.core.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.BaseResponse;

/**
 * Builds a RefreshRecyclerView's logic from its parts: the list's URL and parameters, how a page
 * of the answer becomes items, and the adapter of the items.
 */
public class RefreshLogicBuilder<T> {

    public interface AdapterFactory<T> {
        RecyclerView.Adapter<?> create(List<T> data);
    }

    public interface Params {
        Map<String, ?> get();
    }

    public interface OnSuccess<T> {
        List<T> onSuccess(BaseResponse response);
    }

    private AdapterFactory<T> mAdapter;
    private String mRequestUrl;
    private Params mParams;
    private OnSuccess<T> mOnSuccess;
    private String mTag;

    public RefreshLogicBuilder<T> adapter(AdapterFactory<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    public RefreshLogicBuilder<T> requestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
        return this;
    }

    public RefreshLogicBuilder<T> params(Params params) {
        mParams = params;
        return this;
    }

    public RefreshLogicBuilder<T> onSuccess(OnSuccess<T> onSuccess) {
        mOnSuccess = onSuccess;
        return this;
    }

    public RefreshLogicBuilder<T> tag(String tag) {
        mTag = tag;
        return this;
    }

    public RefreshRecyclerView.RefreshLogicListener<T> build() {
        return new RefreshRecyclerView.RefreshLogicListener<T>() {
            @Override
            public String getRequestUrl() {
                return mRequestUrl;
            }

            @Override
            public String getTag() {
                // Without a tag set, the listener's own default tag is used.
                return mTag != null ? mTag : super.getTag();
            }

            @Override
            public Map<String, String> getRequestParams() {
                // A new map is built per call and mParams.get() is asked again each time, so every
                // request sees the parameters' current values; with no params the map is empty.
                Map<String, String> params = new HashMap<>();
                if (mParams != null) {
                    for (Map.Entry<String, ?> entry : mParams.get().entrySet()) {
                        // Values become strings and null becomes empty: {page=2, uid=null} gives
                        // {page="2", uid=""}.
                        params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                    }
                }
                return params;
            }

            @Override
            public List<T> onSuccess(BaseResponse response) {
                // Needs onSuccess(...) set before a response arrives, because mOnSuccess is called
                // without a null check.
                return mOnSuccess.onSuccess(response);
            }

            @Override
            public RecyclerView.Adapter<?> getAdapter(List<T> data) {
                return mAdapter.create(data);
            }
        };
    }
}
