package qsbk.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.QsbkApp;
import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.utils.LogUtil;

/**
 * The app's one door for links that come from the server or from outside: mqsbk:// links, route
 * paths and web addresses. An mqsbk://group/page?k=v link opens the route /group/page with the
 * query as string extras; a one-word link (mqsbk://wallet) opens its route among {@link #ALIASES},
 * else /app/word; a web address opens in {@link SimpleWebActivity}.
 */
public class RedirectActivity extends FragmentActivity {

    public static final String SCHEME = "mqsbk";
    private static final String TAG = "RedirectActivity";

    /** The routes of the one-word links. */
    private static final String[][] ALIASES = {
            {"adolescent", ARouterConstants.Path.User.ADOLESCENT},
            {"wallet", "/me/wallet"},
    };

    public static void navigateToActivity(String url) {
        navigateToActivity(QsbkApp.getInstance(), url);
    }

    public static void navigateToActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            SimpleWebActivity.launch(context, url.trim());
            return;
        }
        Intent intent = new Intent(context, RedirectActivity.class);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The route path of a link, or null when it is not one. */
    static String toRoutePath(Uri uri) {
        if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            String path = uri.getPath();
            if (TextUtils.isEmpty(path) || "/".equals(path)) {
                for (String[] alias : ALIASES) {
                    if (alias[0].equals(host)) {
                        return alias[1];
                    }
                }
                return "/app/" + host;
            }
            return "/" + host + path;
        }
        if (uri.getScheme() == null) {
            String path = uri.getPath();
            return path != null && path.startsWith("/") ? path : null;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (uri != null) {
            route(uri);
        }
        finish();
    }

    private void route(Uri uri) {
        String path = toRoutePath(uri);
        if (path == null) {
            LogUtil.w(TAG, "not a link of the app: " + uri);
            return;
        }
        // Built from a Uri, so that the app's path replace service rewrites it as it does other links.
        Postcard postcard = ARouter.getInstance().build(Uri.parse(path).buildUpon().encodedQuery(uri.getEncodedQuery()).build());
        Uri route = postcard.getUri();
        for (String key : route.getQueryParameterNames()) {
            postcard.withString(key, route.getQueryParameter(key));
        }
        postcard.navigation(this);
    }
}
