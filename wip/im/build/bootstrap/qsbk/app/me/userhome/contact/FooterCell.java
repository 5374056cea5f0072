package qsbk.app.me.userhome.contact;

import qsbk.app.common.widget.BaseRecyclerCell;

/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that the IM notices build first. prepare.py takes it only while no source of the class is built. */
public class FooterCell extends BaseRecyclerCell<Object> {
    public static final int LAYOUT_TYPE = -1;

    @Override
    public int getLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void onUpdate() {
    }
}
