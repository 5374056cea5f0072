package qsbk.app.adapter;

import android.app.Activity;

import java.util.List;

/** A list adapter whose rows show images. */
public abstract class BaseImageAdapter<T> extends DefaultAdapter<T> {

    public BaseImageAdapter(List<T> dataSource, Activity context) {
        super(dataSource, context);
    }
}
