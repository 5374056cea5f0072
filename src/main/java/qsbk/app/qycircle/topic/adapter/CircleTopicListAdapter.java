/*
 * Shows a list of CircleTopic items through the shared CircleTopicCell. The cell is created once
 * per row view, kept in the view's tag, and rebound on every getView call. Each call also sets a
 * click handler that records the tap with both tracking SDKs and opens the detail page for that
 * topic's id.
 */
package qsbk.app.qycircle.topic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.common.widget.CircleTopicCell;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qycircle.detail.CircleTopicActivity;

public class CircleTopicListAdapter extends BaseImageAdapter<CircleTopic> {

    public CircleTopicListAdapter(ArrayList<CircleTopic> list, Activity context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CircleTopicCell cell;
        CircleTopic topic = getItem(position);
        if (convertView == null) {
            cell = new CircleTopicCell();
            cell.performCreate(position, parent, topic);
            view = cell.getCellView();
            view.setTag(cell);
        } else {
            view = convertView;
            cell = (CircleTopicCell) convertView.getTag();
        }
        // performCreate and performUpdate both run for a new row, so binding always happens before
        // the view is returned.
        cell.performUpdate(position, parent, topic);

        // A new listener is set on every call so that a recycled row opens the topic now at this
        // position, not the one it first held.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                CircleTopicActivity.launch(_mContext,topic.id);
            }
        });
        // On the create path this is the same view that was just tagged.
        return cell.getCellView();
    }

}
