/*
 * Shows a list of CircleTopicEpisode items as reusable cells. getView builds a CircleEpisodeCell
 * only when no row view is passed in, and keeps it in the view's tag. On every call it binds the
 * cell to the episode at that position. The cell inflates its layout once. Each update then sets
 * the title, the episode text and the image, and installs a click handler that reports the tap to
 * both tracking SDKs and opens the weekly page for that episode's id.
 */
package qsbk.app.qycircle.topic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.R;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.model.qycircle.CircleTopicEpisode;
import qsbk.app.qycircle.topic.CircleTopicWeeklyActivity;

public class CircleTopicCollectionsAdapter extends BaseImageAdapter {

    public CircleTopicCollectionsAdapter(ArrayList<CircleTopicEpisode> list, Activity context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CircleEpisodeCell cell;
        CircleTopicEpisode episode = (CircleTopicEpisode) getItem(position);
        if (convertView == null) {
            cell = new CircleEpisodeCell();
            cell.performCreate(position, parent, episode);
            view = cell.getCellView();
            view.setTag(cell);
        } else {
            view = convertView;
            // Only the branch above sets the tag, so a recycled row from this adapter always
            // carries its CircleEpisodeCell.
            cell = (CircleEpisodeCell) view.getTag();
        }
        // This runs on both paths, so a new cell is bound here as well as a reused one.
        cell.performUpdate(position, parent, episode);
        return view;
    }

    class CircleEpisodeCell extends BaseCell {
        TextView titleView,descView;
        ImageView imageView;

        @Override
        public void onCreate() {
            setCellView(R.layout.cell_circle_topic_episode);
            titleView = (TextView) findViewById(R.id.title);
            descView = (TextView) findViewById(R.id.desc);
            imageView = (ImageView) findViewById(R.id.image);
        }

        @Override
        public void onUpdate() {
            final CircleTopicEpisode episode = (CircleTopicEpisode) getItem();
            titleView.setText(episode.title);
            descView.setText(episode.episode);
            displayImage(imageView,episode.picUrl);
            // The listener is replaced on each update so that it captures the episode now shown,
            // not the one the recycled row displayed first.
            getCellView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    CircleTopicWeeklyActivity.launch(_mContext,episode.id);
                }
            });
        }
    }


}
