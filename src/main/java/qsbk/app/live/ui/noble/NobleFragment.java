/*
 * Hosts one noble level's privilege grid. newInstance stores the level in the arguments, and
 * onCreate reads it back, using 0 when it is missing. initData builds the NobleAdapter list with
 * an empty placeholder at index 0 for the header, followed by the privileges from NobleUtil, and
 * lays it out as a four-column grid.
 */
package qsbk.app.live.ui.noble;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.model.NoblePrivilege;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.live.R;

public class NobleFragment extends BaseFragment {
    protected RecyclerView mRecyclerView;
    private long mNobleLevel;

    public static Fragment newInstance(long level) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate, or the level falls back to 0.
        args.putLong("level", level);
        NobleFragment fragment = new NobleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNobleLevel = getArguments().getLong("level", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_noble_fragment;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        List<NoblePrivilege> data = NobleUtil.instance().getNoblePrivileges();
        List<NoblePrivilege> items = new ArrayList<>();
        // The placeholder takes position 0, which NobleAdapter binds as the header, so the list is
        // never empty even when no privileges are available.
        items.add(new NoblePrivilege());
        if(data != null) {
            items.addAll(data);
        }
        final NobleAdapter adapter = new NobleAdapter(getActivity(), items, mNobleLevel);
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The header spans all 4 columns and each privilege takes one cell, giving four
                // tiles per row under a full-width header.
                return position == 0 ? 4 : 1;
            }
        });
        // mRecyclerView is assigned in initView, so initView must have run before initData.
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
    }
}
