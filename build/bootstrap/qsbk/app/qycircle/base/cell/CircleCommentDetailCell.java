package qsbk.app.qycircle.base.cell;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class CircleCommentDetailCell extends qsbk.app.common.widget.BaseCell<Object> {
    public android.view.View divider;
    public android.view.View contentLayout;
    public android.widget.TextView content;

    public CircleCommentDetailCell(String commentId, qsbk.app.model.qycircle.CircleArticle article,
                                   qsbk.app.qycircle.detail.adapter.CircleCommentAdapter.OnCommentOperationListener listener,
                                   java.util.HashMap<String, Object> extras) {
    }

    public void setInAudio(boolean inAudio) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onUpdate() {
    }
}
