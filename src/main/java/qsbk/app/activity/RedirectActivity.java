package qsbk.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.QsbkApp;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.me.BlackHouseActivity;
import qsbk.app.me.MyPunilshActivity;
import qsbk.app.me.wallet.WalletActivity;

/**
 * Opens the screen that a link names: a web page for http(s) links; for the app's own
 * "mqsbk://" links, the screen of the link's host (wallet, teen mode, the black house, my
 * punishments), else the route of the link's host and path.
 */
public class RedirectActivity extends Activity {

    public static void navigateToActivity(String url) {
        navigateToActivity(QsbkApp.getInstance(), url);
    }

    public static void navigateToActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, RedirectActivity.class);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            open(uri);
        }
        finish();
    }

    private void open(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebActivity.launch(this, uri.toString());
            return;
        }
        String host = uri.getHost() == null ? "" : uri.getHost();
        switch (host) {
            case "wallet":
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case "adolescent":
                ARouter.getInstance().build("/user/adolescent").navigation(this);
                break;
            case "black_house":
                startActivity(new Intent(this, BlackHouseActivity.class));
                break;
            case "punish":
                MyPunilshActivity.launchActivity(this);
                break;
            default:
                String path = uri.getPath() == null ? "" : uri.getPath();
                ARouter.getInstance().build("/" + host + path).with(bundleOf(uri)).navigation(this);
                break;
        }
    }

    private static Bundle bundleOf(Uri uri) {
        Bundle bundle = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
