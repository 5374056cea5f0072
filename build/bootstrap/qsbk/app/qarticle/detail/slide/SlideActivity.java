package qsbk.app.qarticle.detail.slide;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public abstract class SlideActivity extends qsbk.app.activity.base.BaseActivity {
    public abstract void updateArticle(qsbk.app.model.qarticle.Article article);
}
