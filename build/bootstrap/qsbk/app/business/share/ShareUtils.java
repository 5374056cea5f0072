package qsbk.app.business.share;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class ShareUtils {
    public static void doArticleImageShare(int channel, android.app.Activity activity, qsbk.app.model.common.ShareMsgItem item, Object extra, qsbk.app.model.ShareImageExtraData sourceInfo) {
    }
}
