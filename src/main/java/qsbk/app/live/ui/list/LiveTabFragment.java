/*
 * Builds its view in code: a row of equal-width titles above a frame that holds one child list
 * fragment at a time. A title click, or the tab_index argument once the view exists, calls
 * showList. showList reuses the child fragment stored under that index's tag or creates it from
 * LISTS, replaces the frame's content and marks the matching title selected; mCurrent makes a
 * repeated click do nothing.
 */
package qsbk.app.live.ui.list;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoListFragment;

/**
 * The home's live tab: the hot, new and audio lists of rooms and the list of one-to-one anchors,
 * one shown at a time under a row of their titles. The tab index argument ("tab_index") picks the list shown first.
 */
public class LiveTabFragment extends Fragment {

    /**
     * TITLES and LISTS are paired by index: the title row is built from TITLES while showList
     * reads LISTS, so both arrays must keep the same length and order.
     */
    private static final int[] TITLES = {R.string.live_tab_hot, R.string.live_tab_new, R.string.live_tab_audio, R.string.live_tab_ovo};
    private static final Class<?>[] LISTS = {LiveHotListFragment.class, LiveNewListFragment.class, LiveAudioListFragment.class, OvoListFragment.class};

    private LinearLayout mTitles;
    /**
     * Starts at -1 so that the first showList call goes through even for index 0.
     */
    private int mCurrent = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitles = new LinearLayout(inflater.getContext());
        // The title row is 44 dp tall, converted by the screen density, for example 132 px at
        // density 3.
        root.addView(mTitles, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            TextView title = new TextView(inflater.getContext());
            title.setText(TITLES[i]);
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(v -> showList(index));
            mTitles.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        FrameLayout lists = new FrameLayout(inflater.getContext());
        // showList's transaction replaces the frame's content by this id, so the frame must carry
        // it.
        lists.setId(R.id.live_tab_lists);
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int index = getArguments() != null ? getArguments().getInt("tab_index", 0) : 0;
        // An argument out of range, such as 4 or -1, falls back to the hot list at index 0.
        showList(index >= 0 && index < LISTS.length ? index : 0);
    }

    /** Shows the list at this index: 0 hot, 1 new, 2 audio, 3 one-to-one. */
    public void showList(int index) {
        if (index == mCurrent) {
            return;
        }
        String tag = "live_list_" + index;
        Fragment list = getChildFragmentManager().findFragmentByTag(tag);
        if (list == null) {
            list = getChildFragmentManager().getFragmentFactory().instantiate(requireContext().getClassLoader(), LISTS[index].getName());
        }
        // The commit runs at once, so the list is in place before mCurrent and the title selection
        // change.
        getChildFragmentManager().beginTransaction().replace(R.id.live_tab_lists, list, tag).commitNowAllowingStateLoss();
        mCurrent = index;
        for (int i = 0; i < mTitles.getChildCount(); i++) {
            mTitles.getChildAt(i).setSelected(i == index);
        }
    }
}
