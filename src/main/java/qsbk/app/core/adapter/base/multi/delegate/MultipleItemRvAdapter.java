/*
 * Routes every row to a BaseItemProvider chosen by view type. getViewType classifies the item,
 * getLayoutId takes the layout from that type's provider, and convert hands binding to the same
 * provider. Providers live in mProviderDelegate, which only exists after finishInitialize, so that
 * call must come before the list shows rows.
 */
package qsbk.app.core.adapter.base.multi.delegate;

import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;

/**
 * An adapter that hands each item to the provider of its view type (getViewType). Subclasses
 * register their providers in registerItemProvider and call finishInitialize from their
 * constructor.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    public abstract void registerItemProvider();

    protected abstract int getViewType(T item);

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null ? getViewType(item) : super.getDefItemViewType(position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Each type that getViewType can return needs a provider registered for it, or get returns
        // null here.
        return mProviderDelegate.getItemProviders().get(viewType).layout();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        // The provider is picked by the holder's view type, the same type that chose its layout.
        // It is given the adapter's context and data list afresh on each bind, before it binds.
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.mContext = mContext;
        provider.mData = mData;
        provider.convert(helper, item, helper.getLayoutPosition());
    }
}
