package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no
 * registry serves: the layout as its listeners see it.
 */
public interface RefreshLayout {
    void finishLoadMore(boolean success);
}
