package qsbk.app.adapter.base;

import android.view.View;
import android.view.ViewGroup;

/** A comment list's rows: makes a row's view for a view type and fills it for a position. */
public interface IBaseCommentAdapter {
    View onCreateView(ViewGroup viewGroup, int viewType);

    void onUpdateView(BaseViewHolder baseViewHolder, int position);
}
