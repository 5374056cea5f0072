package qsbk.app.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import qsbk.app.business.skin.IDynamicNewView;
import qsbk.app.business.skin.attr.base.DynamicAttr;

/**
 * A fragment of a screen: views it creates in code take the skin's colours through its activity,
 * when the activity follows the skin.
 */
public class StatisticFragment extends Fragment implements IDynamicNewView {

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (getActivity() instanceof IDynamicNewView) {
            ((IDynamicNewView) getActivity()).dynamicAddView(view, pDAttrs);
        }
    }

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        if (getActivity() instanceof IDynamicNewView) {
            ((IDynamicNewView) getActivity()).dynamicAddView(view, attrName, attrValueResId);
        }
    }
}
