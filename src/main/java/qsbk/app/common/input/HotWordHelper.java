/*
 * Shows a vertical list of hot words loaded from CommentDataManager inside the bottom input panel
 * and passes a tapped word to the PushDataEvent through appendContent. onCreate must run first to
 * find the RecyclerView and set up the adapter. show reloads the words if the list is still empty
 * and makes it visible, while setHight and hide take it out of view. The inner HotWordAdapter
 * binds each word to a row and hands row clicks to BaseRecycleAdapter's setClickEvent.
 */
package qsbk.app.common.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.adapter.base.BaseRecycleAdapter;
import qsbk.app.model.common.input.WordBean;
import qsbk.app.utils.CommentDataManager;

/**
 * 热词操作helper类
 */

public class HotWordHelper implements BottomViewOperateEvent {
    public RecyclerView recyclerView;
    private int height;
    private Context context;
    private HotWordAdapter mAdapter;
    private EditText editText;
    private PushDataEvent pushDataEvent;


    @Override
    public void onCreate(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_id);
        context = recyclerView.getContext();
        // The adapter starts with an empty list and is filled right after from CommentDataManager.
        mAdapter = new HotWordAdapter(recyclerView.getContext(), new ArrayList<WordBean>());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        mAdapter.setList(CommentDataManager.getInstance(context).getWords());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnCLickListener(new BaseRecycleAdapter.OnRecycleViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                WordBean bean = mAdapter.getItem(position);
                // Taps are dropped while no PushDataEvent is set.
                if (null != pushDataEvent)
                    pushDataEvent.appendContent(bean);

            }
        });
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void show() {
        setHight(height);
        // If the adapter is still empty, for example because no words were available at onCreate,
        // each show reloads them.
        if (null != mAdapter && mAdapter.getItemCount() <= 0) {
            mAdapter.setList(CommentDataManager.getInstance(context).getWords());
            mAdapter.notifyDataSetChanged();
        }
        // Visibility and layout are only touched when the list is not already visible.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
            recyclerView.requestLayout();
        }
    }

    @Override
    public void hide() {
        recyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        recyclerView.requestLayout();
    }

    @Override
    public boolean isShowing() {
        return null != recyclerView && recyclerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setHight(int hight) {
        ViewGroup.LayoutParams param = recyclerView.getLayoutParams();
        if (param == null) {
            param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // An unchanged height returns early, so the list is not hidden and the stored height stays
        // as it was.
        if (param.height == hight) {
            return;
        }
        param.height = hight;
        // A changed height hides the list, and show later reapplies the height and makes it
        // visible. Example: setHight(300) with params at 200 sets 300, hides the list and stores
        // 300; the next show calls setHight(300), which returns at once, and then shows the list.
        recyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        recyclerView.requestLayout();

        this.height = hight;
    }

    @Override
    public void setPushDataEvent(PushDataEvent p) {
        pushDataEvent = p;
    }

    @Override
    public boolean canViewScrollVertical() {
        // Reports vertical scrolling only while the list is visible, since this is a vertical
        // list.
        return null != recyclerView && recyclerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void inputData(Object data) {
        //do nothing
    }

    public class HotWordAdapter extends BaseRecycleAdapter<WordBean> {

        public HotWordAdapter(Context context, List<WordBean> data) {
            super(context, data);
        }

        @Override
        protected View getItemLayout() {
            TextView textView = new TextView(recyclerView.getContext());
            // The row is inflated without a parent.
            return LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.recommend_word_item_layout, null);
        }

        @Override
        protected void bindData(BaseRecycleHolder holder, final int position, WordBean item) {
            final TextView contentView = (TextView) holder.findView(R.id.content_id);
            View divide = holder.findView(R.id.divide_id);
            contentView.setText(item.c);
            // Rows are recycled, so the divider is made visible first; otherwise a row that last
            // held the final item would keep its divider hidden.
            divide.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(divide, View.VISIBLE);
            // Only the last row hides its divider, e.g. position 4 when there are 5 words.
            if (position == getItemCount() - 1) {
                View divideId = holder.findView(R.id.divide_id);
                divideId.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(divideId, View.GONE);
            }
            contentView.requestLayout();
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // The position captured when the row was bound is passed to setClickEvent of
                    // BaseRecycleAdapter.
                    HotWordAdapter.this.setClickEvent(v, position);
                }
            });

        }
    }
}
