/*
 * Stores a refresh view and a flag for hiding the recommend icon, both set by callers, for
 * subclasses that bind list cells through BaseViewHolder to read.
 */
package qsbk.app.live.ui.list;

import android.view.View;

import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.adapter.base.multi.delegate.BaseItemProvider;

public abstract class BaseLiveItemProvider<T> extends BaseItemProvider<T, BaseViewHolder> {

    protected View mRefreshView;
    protected boolean mHideRecommendIcon;

    public void setHideRecommendIcon(boolean hideRecommendIcon){
        mHideRecommendIcon = hideRecommendIcon;
    }

    public void bindRefreshView(View refreshView) {
        mRefreshView = refreshView;
    }

}
