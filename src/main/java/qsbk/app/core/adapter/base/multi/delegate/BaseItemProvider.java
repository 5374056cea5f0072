/*
 * Base for a renderer of one item view type: a subclass supplies the type id, a layout and the
 * bind step, while payload binding, click and long click do nothing by default, and long click
 * reports the event as not handled.
 */
package qsbk.app.core.adapter.base.multi.delegate;

import android.content.Context;

import java.util.List;

import qsbk.app.core.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, VH extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(VH helper, T data, int position);

    public void convertPayloads(VH helper, T data, int position, List<Object> payloads) {

    }

    public void onClick(VH helper, T data, int position) {

    }

    public boolean onLongClick(VH helper, T data, int position) {
        return false;
    }
}
