package qsbk.app.me.userhome.contact;

import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;

/**
 * The last row of a list that has no more pages: it says that everything is shown.
 */
public class FooterCell extends BaseRecyclerCell {
    public static final int LAYOUT_TYPE = R.layout.cell_list_footer;

    @Override
    public void onUpdate() {
        ((TextView) findViewById(R.id.footer_text)).setText("已显示全部");
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_list_footer;
    }
}
