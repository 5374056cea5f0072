package qsbk.app.adapter;

import android.app.Activity;

import java.util.List;

/** A list adapter whose rows show images. */
public abstract class BaseImageAdapter<T> extends DefaultAdapter<T> {
    protected String fragmentName;

    public BaseImageAdapter(List<T> dataSource, Activity context) {
        super(dataSource, context);
    }

    /** The list's fragment, whose name the rows report with their statistics. */
    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }
}
