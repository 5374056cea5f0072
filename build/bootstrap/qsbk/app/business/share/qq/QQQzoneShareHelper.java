package qsbk.app.business.share.qq;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class QQQzoneShareHelper {
    public static void onActivityResult(android.app.Activity activity, int requestCode, int resultCode, android.content.Intent data) {
    }
}
