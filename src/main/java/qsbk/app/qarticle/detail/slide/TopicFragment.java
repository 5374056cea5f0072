/*
 * Renders one circle topic as a page. newInstance stores the topic in the arguments bundle under
 * the CIRCLE_TOPIC key, and onCreateView reads it back and picks a cell by the topic's type: 1, 2
 * and 3 map to CircleTopicTextBgCell, CircleTopicMoreCell and CircleTopicThreeImageCell. Any other
 * type gets an EmptyView, and a missing topic yields no view at all.
 */
package qsbk.app.qarticle.detail.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import qsbk.app.common.widget.EmptyView;
import qsbk.app.fragments.BaseFragment;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qarticle.base.cells.CircleTopicMoreCell;
import qsbk.app.qarticle.base.cells.CircleTopicTextBgCell;
import qsbk.app.qycircle.base.cell.CircleTopicThreeImageCell;

public class TopicFragment extends BaseFragment {
    private CircleTopic circleTopic;

    public static TopicFragment newInstance(CircleTopic circleTopic) {
        TopicFragment topicFragment = new TopicFragment();
        Bundle bundle = new Bundle();
        // The arguments bundle survives fragment recreation, unlike a plain field.
        bundle.putSerializable(SlideType.CIRCLE_TOPIC.getTypeValue(), circleTopic);
        topicFragment.setArguments(bundle);
        return topicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        circleTopic = (CircleTopic) getArguments().getSerializable(SlideType.CIRCLE_TOPIC.getTypeValue());
        if (circleTopic == null) {
            // Returning null gives the fragment no view, and Android then does not call
            // onViewCreated.
            return null;
        } else {
            // Each case repeats the same steps: create the cell, tag its view with the cell so
            // code holding only the view can reach it, then fill it with the topic.
            switch (circleTopic.type) {
                case 1: {
                    CircleTopicTextBgCell cell = new CircleTopicTextBgCell();
                    cell.performCreate(0, container, circleTopic);
                    View view = cell.getCellView();
                    view.setTag(cell);
                    cell.performUpdate(0, container, circleTopic);
                    return view;
                }
                case 2: {
                    CircleTopicMoreCell cell = new CircleTopicMoreCell();
                    cell.performCreate(0, container, circleTopic);
                    View view = cell.getCellView();
                    view.setTag(cell);
                    cell.performUpdate(0, container, circleTopic);
                    return view;
                }
                case 3: {
                    CircleTopicThreeImageCell cell = new CircleTopicThreeImageCell();
                    cell.performCreate(0, container, circleTopic);
                    View view = cell.getCellView();
                    view.setTag(cell);
                    cell.performUpdate(0, container, circleTopic);
                    return view;
                }
                default:
                    // Unknown types still get a view, so the page is not left without content.
                    return new EmptyView(getContext());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
