/*
 * Sets up a pull-to-refresh list whose adapter comes from the subclass, and adds a themed "no more
 * content" footer. initWidget registers this fragment as both the refresh listener and the scroll
 * listener. It then builds the footer and attaches the adapter. The footer's visibility is taken
 * from the inherited showFootView flag once, at this point.
 */
package qsbk.app.activity.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.utils.UIHelper;

/**
 * header为view hold的list
 */
@Deprecated
public abstract class HeaderPlaceHolderArticleListFragment extends BaseArticleListViewFragment {
    @Override
    protected void initWidget(View view) {
        ptr = (PtrLayout) view.findViewById(R.id.ptr);
        mListView = (ListView) view.findViewById(R.id.listview);
        // Load-more is switched on up front and given state 1 along with a please-wait message.
        ptr.setLoadMoreEnable(true);
        ptr.setLoadMoreState(1, "正在加载中，请稍后");
        ptr.setPtrListener(this);
        ptr.setOnScrollListener(this);
        mAdapter = getAdapter();//供子类自己是实现加载自己的adapter
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.qiushi_listview_foot, null);
        LinearLayout footLin = (LinearLayout) footView.findViewById(R.id.foot_lin);
        final View left_line = footView.findViewById(R.id.foot_left_line);
        final View right_line = footView.findViewById(R.id.foot_right_line);
        final TextView footRemind = (TextView) footView.findViewById(R.id.foot_remind);
        // Each footer color is chosen from a night pair or a day pair. The theme is read only
        // here, so a later theme switch does not recolor this footer.
        footLin.setBackgroundColor(UIHelper.isNightTheme() ? 0xFF19191D : 0xFFF2F2F2);
        left_line.setBackgroundColor(UIHelper.isNightTheme() ? 0xFF2A2A31 : 0xFFDDDDDF);
        right_line.setBackgroundColor(UIHelper.isNightTheme() ? 0xFF2A2A31 : 0xFFDDDDDF);
        footRemind.setTextColor(UIHelper.isNightTheme() ? 0xFF3C3C47 : 0xFFB0B0B4);
        footRemind.setText("没内容了哦，去动态看看吧  >");

        // The footer is added before setAdapter, which is the order older ListView versions
        // require for footer views.
        mListView.addFooterView(footView);
        int visibility = showFootView ? View.VISIBLE : View.GONE;
        footView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(footView, visibility);
        // Only a MainActivity host reacts to a tap, by switching to the "tab_qiuyoucircle" tab; in
        // any other host the click is only logged.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).goTab("tab_qiuyoucircle");
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }
}
