package qsbk.app.common.widget.qiushi;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;

/** The row of a comment's detail list between the comment and its replies. */
public class QiushiCommentDetialDivideCell extends BaseCell<Object> {

    @Override
    public void onCreate() {
        setCellView(R.layout.qiushi_comment_detial_divide);
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
    }
}
