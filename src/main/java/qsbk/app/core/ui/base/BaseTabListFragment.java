/*
 * Fragment counterpart of the tab list screen: it binds a refreshable list and records the current
 * account. Its forceRefreshIfNeed override clears the list on account change, then loads it when
 * the fragment is visible and the list is empty, or shows a not-logged-in placeholder if the
 * subclass asks for a login check. Tapping the tab again scrolls a populated list back to the top;
 * otherwise the list is reloaded.
 */
package qsbk.app.core.ui.base;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import qsbk.app.core.R;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.core.widget.gridpager.OnTabClickListener;

public abstract class BaseTabListFragment<T> extends BaseFragment implements EmptyPlaceholderView.OnEmptyClickListener, OnTabClickListener {
    protected RefreshRecyclerView<T> mRefreshRecyclerView;
    private long mLastVisibleUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    protected void initView() {
        mRefreshRecyclerView = (RefreshRecyclerView<T>) findViewById(R.id.refresh_recycler_view);
        // Uses the subclass's simple name as the refresh tag, giving each subclass its own tag.
        mRefreshRecyclerView.setRefreshTag(getClass().getSimpleName());
    }

    @Override
    protected void initData() {
        // The account id is saved here and updated on each account change, and forceRefreshIfNeed
        // compares the current account against it.
        mLastVisibleUserId = UserInfoProviderHelper.getUserId();
    }


    @Override
    public void forceRefreshIfNeed() {
        //账号改变情况下重置为初始状态
        if(mLastVisibleUserId != UserInfoProviderHelper.getUserId()){
            // Emptying the list here makes isNeedRefresh true, so the next check reloads data for
            // the new account when the fragment is visible.
            clearData();
            mLastVisibleUserId = UserInfoProviderHelper.getUserId();
        }

        if (isVisibleToUser() && isNeedRefresh()) {
            // Login gating is opt-in. With the default false, the list always reloads. When it is
            // enabled and the placeholder is shown, the list is disabled.
            if (checkUserLogin() && mRefreshRecyclerView.getEmptyView().showIfUserNotLogin(getNotLoginText(), getActivity())) {
                mRefreshRecyclerView.setEnabled(false);
            } else {
                forceRefresh();
            }
        }
    }
    protected boolean checkUserLogin() {
        return false;
    }

    protected String getNotLoginText() {
        return "暂未登录";
    }

    /**
     * 子类如果判断要刷新可以重写该方法
     *
     * @return 列表数据为空时返回 true
     */
    protected boolean isNeedRefresh() {
        // Returns false while the list is unbound, so nothing refreshes before initView.
        return mRefreshRecyclerView != null && mRefreshRecyclerView.isDataEmpty();
    }

    /**
     * 强制刷新
     */
    public void forceRefresh() {
        if (mRefreshRecyclerView != null) {
            GridLayoutManager layoutManager = getLayoutManager();
            if(layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() != 0){
                // Returns to the top instantly so the reloaded data starts at item 0.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
            // Undoes the disabling done in the not-logged-in branch.
            mRefreshRecyclerView.setEnabled(true);
            mRefreshRecyclerView.forceRefresh();
        }
    }

    protected void clearData() {
        if(mRefreshRecyclerView != null && mRefreshRecyclerView.getAdapter() != null){
            mRefreshRecyclerView.clearData();
        }
    }


    @Override
    public void onEmptyClick(View view) {
        forceRefresh();
    }

    @Override
    public void onTabClick() {
        GridLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            // Example: the first fully visible item is 30, the limit is 10, and the list has data.
            // The list jumps to 10, then smooth scrolls to 0.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0 && !isNeedRefresh()) {
                if (mRefreshRecyclerView.getRecyclerView() != null) {
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int smoothScrollPosition = getMaxSmoothScrollPosition();
                    if (pos >= smoothScrollPosition) {
                        mRefreshRecyclerView.getRecyclerView().scrollToPosition(smoothScrollPosition);
                    }
                    mRefreshRecyclerView.getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                // Unlike the guarded path, this reloads right away whenever the list is at the top
                // or empty, without the visibility or login checks.
                forceRefresh();
            }
        }
    }
    protected GridLayoutManager getLayoutManager() {
        return mRefreshRecyclerView != null ? mRefreshRecyclerView.getGridLayoutManager() : null;
    }



    protected int getMaxSmoothScrollPosition() {
        // The upper bound on how many items the smooth scroll animates over.
        return 10;
    }
}
