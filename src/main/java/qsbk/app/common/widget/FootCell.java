package qsbk.app.common.widget;

import android.view.View;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.model.me.Foot;

/**
 * The footer row of a paged list: a progress bar while more is loading, else the text of the end
 * of the list.
 */
public class FootCell extends BaseRecyclerCell {
    public static final int LAYOUT_TYPE = R.layout.cell_foot;

    @Override
    public void onUpdate() {
        Foot foot = (Foot) getItem();
        View progress = findViewById(R.id.foot_progress);
        TextView text = (TextView) findViewById(R.id.foot_text);
        progress.setVisibility(foot.isLoading() ? View.VISIBLE : View.GONE);
        text.setText(foot.isLoading() ? "" : foot.getText());
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_foot;
    }
}
