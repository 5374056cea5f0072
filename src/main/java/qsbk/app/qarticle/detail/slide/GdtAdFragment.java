/*
 * Shows a single feed ad cell as a fragment. The ad data is handed in through setAd before the
 * view exists; onCreateView builds the cell's view, and onViewCreated fills it with the data.
 */
package qsbk.app.qarticle.detail.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import qsbk.app.ad.feedsad.gdtad.GdtAdCell;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.fragments.BaseFragment;

public class GdtAdFragment extends BaseFragment {
    GdtAdCell cell;
    private GdtAdItemData gdtAdItemData;

    public static GdtAdFragment newInstance() {
        return new GdtAdFragment();
    }

    /**
     * The ad is kept only in a field, not in the arguments bundle, so a fragment recreated by the
     * system starts with null here.
     */
    public void setAd(GdtAdItemData gdtAdItemData) {
        this.gdtAdItemData = gdtAdItemData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cell = new GdtAdCell();
        cell.performCreate(0, container, null);
        return cell.getCellView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without ad data, the cell is created but never updated; its parent is passed as the
        // view's container.
        if (gdtAdItemData != null) {
            cell.performUpdate(0, (ViewGroup) view.getParent(), gdtAdItemData);
        }
    }
}
