package qsbk.app.qarticle.detail;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public abstract class SingleArticleFragment extends androidx.fragment.app.Fragment {
    public abstract boolean isCommentDetial();

    public abstract boolean isCommentJust();

    public abstract boolean isNormalArticle();
}
