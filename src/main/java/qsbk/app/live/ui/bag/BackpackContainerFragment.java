/*
 * Fills the backpack screen's tab container with five market-list tabs, each loading its own
 * backpack endpoint. Fragments and tab titles are listed in matching order: props, join scene,
 * avatar frame, chat effect and medal. The tab to open arrives in the "tab" argument, which
 * initData reads before the base setup and defaultShowPage bounds.
 */
package qsbk.app.live.ui.bag;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.live.R;

public class BackpackContainerFragment extends BaseEnterAnimContainerFragment {
    public static BackpackContainerFragment newInstance(int tag) {
        Bundle args = new Bundle();
        BackpackContainerFragment fragment = new BackpackContainerFragment();
        // Stored under "tab", the same key initData reads back.
        args.putInt("tab", tag);
        fragment.setArguments(args);
        return fragment;
    }

    private int mSelectedTab = 0;

    @Override
    protected List<BaseFragment> getTabFragments() {
        // Each call builds five new fragment instances.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(MarketListFragment.newInstance("https://api.example/v2/backpack/props", true));
        fragments.add(MarketListFragment.newInstance("https://api.example/v2/backpack/join/scene", true));
        fragments.add(MarketListFragment.newInstance("https://api.example/v2/backpack/avatar/frame", true));
        fragments.add(MarketListFragment.newInstance("https://api.example/v2/backpack/chat/effect", true));
        fragments.add(MarketListFragment.newInstance("https://api.example/v2/backpack/medal", true));
        return fragments;
    }

    @Override
    protected List<String> getTabStrings() {
        List<String> tabStrings = new ArrayList<>();
        tabStrings.add(getString(R.string.live_market_prop));
        tabStrings.add(getString(R.string.live_level_enter));
        tabStrings.add(getString(R.string.live_market_selfie_decor));
        tabStrings.add(getString(R.string.live_market_chat_box));
        tabStrings.add(getString(R.string.live_market_medal));
        return tabStrings;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Read before super.initData so the chosen tab is already set during the base setup
            // that follows.
            mSelectedTab = getArguments().getInt("tab");
        }
        super.initData();
    }

    @Override
    protected int defaultShowPage() {
        // Falls back to 0 only for values above the tab count of five; it calls getTabFragments,
        // which builds a fresh list, just to read its size.
        return mSelectedTab > getTabFragments().size() ? 0 : mSelectedTab;
    }
}
