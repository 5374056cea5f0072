package qsbk.app.qycircle.base.cell;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class CircleCommentCell extends qsbk.app.common.widget.BaseCell<Object> {
    public android.view.View divider;

    public CircleCommentCell(qsbk.app.model.qycircle.CircleArticle article, qsbk.app.qycircle.detail.adapter.CircleCommentAdapter.OnCommentOperationListener listener,
                             String hotCommentId, int selectionType, java.util.HashMap<String, Object> extras,
                             qsbk.app.common.widget.listener.CircleCommentDetailClickListener detailClickListener) {
    }

    public void setSelectionType(int selectionType) {
    }

    public void setUnderSelectableSection(boolean underSelectableSection) {
    }

    public void setInAudio(boolean inAudio) {
    }

    public android.view.View getItemView() {
        return getCellView();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onUpdate() {
    }
}
