package qsbk.app.me.login;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class DialogLoginActivity extends android.app.Activity {
    public static void launch(android.content.Context context) {
    }

    public static void launchForResult(android.app.Activity activity, int requestCode) {
    }

    public static void launchForResult(androidx.fragment.app.Fragment fragment, int requestCode) {
    }
}
