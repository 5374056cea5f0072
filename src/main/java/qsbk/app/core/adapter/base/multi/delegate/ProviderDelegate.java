package qsbk.app.core.adapter.base.multi.delegate;

import android.util.SparseArray;

/**
 * The item providers of a MultipleItemRvAdapter, by the view type each binds.
 */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        mItemProviders.put(provider.viewType(), provider);
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
