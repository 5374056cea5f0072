package qsbk.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import qsbk.app.core.web.ui.WebActivity;

/**
 * The app's web page screen: core's web container, opened by intent with the page's url and
 * title, and able to lay views (an ad the page asked for) over the page.
 */
public class SimpleWebActivity extends WebActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NEED_SHARE = "need_share";
    public static final String EXTRA_NEED_NAV = "need_nav";

    private static Intent intent(Context context, String title, String url) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launch(Context context, String url) {
        context.startActivity(intent(context, null, url));
    }

    public static void launch(Context context, String url, boolean needShare, boolean needNav) {
        Intent intent = intent(context, null, url);
        intent.putExtra(EXTRA_NEED_SHARE, needShare);
        intent.putExtra(EXTRA_NEED_NAV, needNav);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity activity, String title, String url, int requestCode) {
        activity.startActivityForResult(intent(activity, title, url), requestCode);
    }

    /** Lays a view over the page. */
    public void addDynamicView(View view, ViewGroup.LayoutParams params) {
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(view, params);
    }

    /** Takes away the views laid over the page with the given tag. */
    public void removeDynamicView(String tag) {
        ViewGroup content = findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (tag != null && tag.equals(child.getTag())) {
                content.removeViewAt(i);
            }
        }
    }
}
