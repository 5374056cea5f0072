package qsbk.app.business.skin;

import android.view.View;

import java.util.List;

import qsbk.app.business.skin.attr.base.DynamicAttr;

/** Takes views created in code so that a skin change restyles them like inflated ones. */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);

    void dynamicAddView(View view, String attrName, int attrValueResId);
}
