package qsbk.app.business.share;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class ShareScreenShotActivity extends android.app.Activity {
    public static void launch(android.app.Activity activity, String imagePath) {
        activity.startActivityForResult(new android.content.Intent(activity, ShareScreenShotActivity.class).putExtra("imagePath", imagePath), 4);
    }
}
