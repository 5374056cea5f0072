package qsbk.app.qarticle.topic;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public abstract class QiushiTopicActivity extends qsbk.app.activity.base.BaseActivity {
}
