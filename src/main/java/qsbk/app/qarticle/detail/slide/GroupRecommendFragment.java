/*
 * Shows the group-recommendation cell backed by the GroupRecommend singleton and keeps it current.
 * The fragment is registered as an observer for as long as its view exists, and each new
 * recommendation is pushed into the cell, which then redraws.
 */
package qsbk.app.qarticle.detail.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import qsbk.app.fragments.BaseFragment;
import qsbk.app.model.im.GroupRecommend;
import qsbk.app.qarticle.base.cells.GroupRecommendQiushiCell;

public class GroupRecommendFragment extends BaseFragment implements GroupRecommend.GroupRecommendObserver {
    GroupRecommendQiushiCell cell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cell = new GroupRecommendQiushiCell();
        // The cell is created and then immediately filled with whatever the singleton currently
        // holds.
        cell.performCreate(0, container, GroupRecommend.getInstance());
        cell.performUpdate(0, container, GroupRecommend.getInstance());
        return cell.getCellView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view's lifetime and undone in onDestroyView, so
        // onNewGroupRecommend only reaches a cell whose view is still alive.
        GroupRecommend.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GroupRecommend.unregister(this);
    }

    @Override
    public void onNewGroupRecommend(GroupRecommend groupRecommend) {
        cell.onNewGroupRecommend(groupRecommend);
        cell.onUpdate();
    }
}
