/*
 * Market tab container that builds four MarketListFragment pages, each with its own mall endpoint
 * and the flag false, under titles in the same order. The starting tab comes from the "tab"
 * argument set by newInstance. Out-of-range values fall back to tab 0 in defaultShowPage.
 */
package qsbk.app.live.ui.bag;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.live.R;

public class MarketContainerFragment extends BaseEnterAnimContainerFragment {


    private int mSelectedTab = 0;

    public static MarketContainerFragment newInstance(int selectedTab) {
        Bundle arguments = new Bundle();
        MarketContainerFragment fragment = new MarketContainerFragment();
        arguments.putInt("tab", selectedTab);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    protected List<BaseFragment> getTabFragments() {
        // A new list of fragments is built on each call, including the size check in
        // defaultShowPage.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(MarketListFragment.newInstance("https://live.example/v2/mall/props", false));
        fragments.add(MarketListFragment.newInstance("https://live.example/v2/mall/join/scene", false));
        fragments.add(MarketListFragment.newInstance("https://live.example/v2/mall/avatar/frame", false));
        fragments.add(MarketListFragment.newInstance("https://live.example/v2/mall/chat/effect", false));
        return fragments;
    }

    @Override
    protected List<String> getTabStrings() {
        // The titles must stay in the same order as getTabFragments, since the two lists are
        // matched by position.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.live_market_prop));
        list.add(getString(R.string.live_level_enter));
        list.add(getString(R.string.live_market_selfie_decor));
        list.add(getString(R.string.live_market_chat_box));
        return list;
    }

    @Override
    protected void initData() {
        // The argument is read before super.initData(), so any use of mSelectedTab during the base
        // setup already sees the chosen tab.
        if (getArguments() != null) {
            mSelectedTab = getArguments().getInt("tab");
        }
        super.initData();
    }

    @Override
    protected int defaultShowPage() {
        // Only values greater than the tab count reset to 0. With four tabs, 7 gives 0, 2 gives 2
        // and 4 stays 4.
        return mSelectedTab > getTabFragments().size() ? 0 : mSelectedTab;
    }

}
