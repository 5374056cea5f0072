/*
 * Shows a three-column grid of LiveWidgetData items of one type, text or picture, read from
 * ConfigInfoUtil under a key chosen by that type. newInstance stores the type in the arguments,
 * onCreate reads it back, and initData builds the LiveWidgetAdapter from the data list and the
 * current selection listener. The listener must therefore be set before initData runs.
 * clearSelected and notifyDataSetChanged work on the list and the adapter that initData creates,
 * so they can only be used after it.
 */
package qsbk.app.live.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import qsbk.app.core.model.LiveWidgetData;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.SpaceItemDecoration;
import qsbk.app.live.R;
import qsbk.app.live.adapter.LiveWidgetAdapter;

public class LiveWidgetFragment extends BaseFragment {
    /**
     * Type codes passed to newInstance and on to LiveWidgetAdapter.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PIC = 2;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter<?> mAdapter;
    private ArrayList<LiveWidgetData> mData;
    private OnWidgetSelectedListener mWidgetSelectedListener;
    private int mType;

    public static LiveWidgetFragment newInstance(int type) {
        LiveWidgetFragment fragment = new LiveWidgetFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the arguments or the key are missing, mType stays 0. initData then treats 0 like
            // TYPE_PIC, because it checks only for TYPE_TEXT.
            mType = bundle.getInt("type", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_widget_fragment;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        String key;
        if (mType == TYPE_TEXT)
            key = "text_dec";
        else
            key = "pattern_dec";
        mData = (ArrayList<LiveWidgetData>) ConfigInfoUtil.instance().getLiveWidgetList(key);
        // The listener is captured at this point. Setting a new one later through
        // setWidgetSelectedListener does not reach this adapter.
        mAdapter = new LiveWidgetAdapter(getActivity(), mData, mWidgetSelectedListener, mType);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 18 dp is converted to pixels for the spacing between cells.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtils.dp2Px(18)));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
    }

    public void setWidgetSelectedListener(OnWidgetSelectedListener listener) {
        mWidgetSelectedListener = listener;
    }

    public void clearSelected() {
        // Only the flags are reset here. A call to notifyDataSetChanged is needed afterwards for
        // the grid to redraw.
        for (LiveWidgetData data : mData) {
            data.selected = false;
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public interface OnWidgetSelectedListener {
        void onWidgetSelected(LiveWidgetData data, int position);
    }
}
