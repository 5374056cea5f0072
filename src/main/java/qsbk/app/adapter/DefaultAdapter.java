/*
 * Base for list adapters backed by a List: the count and items come straight from the list, and a
 * row's id is its position.
 */
package qsbk.app.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over a list of items, for the given activity. */
public abstract class DefaultAdapter<T> extends BaseAdapter {

    protected List<T> _dataSource;
    protected Activity _mContext;

    @SuppressWarnings("unchecked")
    public DefaultAdapter(List<? extends T> dataSource, Activity context) {
        _dataSource = (List<T>) dataSource;
        _mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a ListView showing it never calls getItem.
        return _dataSource == null ? 0 : _dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return _dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
