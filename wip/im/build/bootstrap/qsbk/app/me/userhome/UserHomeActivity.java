package qsbk.app.me.userhome;

import android.content.Context;

/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that the IM notices build first. prepare.py takes it only while no source of the class is built. */
public abstract class UserHomeActivity extends qsbk.app.activity.base.BaseActivity {
    public static String[] FANS_ORIGINS = {"_FROM_QIUSHI"};

    public static void launch(Context context, String userId, String from) {
    }
}
