/*
 * A list cell that shows circle topic categories as tappable chips in a flow layout, plus a "more"
 * control. onCreate inflates the layout and wires the more control to open the categories screen.
 * onUpdate rebuilds every chip from the bound item, and each chip opens that screen for its own
 * category. Both click handlers launch only when the view resolves to an Activity.
 */
package qsbk.app.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.R;
import qsbk.app.model.qycircle.CircleTopicCategory;
import qsbk.app.qycircle.topic.CircleTopicCategoriesActivity;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.Util;

public class CircleCategoryFlowCell extends BaseCell {
    FlowLayout mFlowLayout;
    View mMoreView;
    ImageView mMoreArrow;

    @Override
    public void onCreate() {
        // onCreate must run before onUpdate, because it assigns mFlowLayout.
        setCellView(R.layout.cell_circle_topic_flow);
        mFlowLayout = (FlowLayout) findViewById(R.id.flow);
        mMoreView = findViewById(R.id.more);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                Context context = Util.getActivityOrContext(v);
                // Starting a screen needs an Activity, so if the view's context is not one, the
                // tap does nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    CircleTopicCategoriesActivity.launch(activity);
                }
            }
        });
        mMoreArrow = (ImageView) findViewById(R.id.more_arrow);
        mMoreArrow.setImageResource(R.drawable.ic_right_arrow);
    }

    @Override
    public void onUpdate() {
        // This is an unchecked cast, so an item that is not a list throws ClassCastException. A
        // null list throws NullPointerException in the loop.
        List<CircleTopicCategory> categories = (List<CircleTopicCategory>) getItem();
        // Clearing first keeps chips from piling up when a reused cell is bound to new data.
        mFlowLayout.removeAllViews();
        for (CircleTopicCategory category : categories) {
            View item = createItemView(category);
            mFlowLayout.addView(item);
        }
    }

    private View createItemView(final CircleTopicCategory category) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView view = (TextView) inflater.inflate(R.layout.cell_circle_category_flow, null);
        view.setText(category.name);
        int padding = UIHelper.dip2px(getContext(), 8.0F);
        int padding2 = UIHelper.dip2px(getContext(), 4.0F);
        // This replaces any padding set in the chip layout: 8dp left and right, 4dp top and
        // bottom.
        view.setPadding(padding, padding2, padding, padding2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                Context context = Util.getActivityOrContext(v);
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // The final parameter captured here makes each chip open its own category.
                    CircleTopicCategoriesActivity.launch(activity, category);
                }
            }
        });
        return view;
    }
}
