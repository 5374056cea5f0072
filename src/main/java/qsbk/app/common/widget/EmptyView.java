package qsbk.app.common.widget;

import android.content.Context;
import android.view.View;

/** A row that shows nothing, for list items that have no view of their own. */
public class EmptyView extends View {

    public EmptyView(Context context) {
        super(context);
    }
}
