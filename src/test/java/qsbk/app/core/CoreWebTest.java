/*
 * Opens pages through the /web/common route and drives WebActivity and its QsbkWebView. The title
 * extra fills the title bar, the URL gains appname, and showing the page sends a lifecycle "show"
 * call into the page's script. The bridge object registered under QsbkWebView.BRIDGE is called
 * reflectively, as page script would call exec(model, action, callbackId, args). Answers come back
 * as javascript: URLs that getLastLoadedUrl reads, and the GetWebShareInfo interface shows or
 * hides the share button. Each helper idles the main looper after its call so that work posted
 * there runs before the assertions.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qsbk.app.pay.ui.PayActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;


import qsbk.app.AppLauncher;
import qsbk.app.core.web.ui.QsbkWebView;
import qsbk.app.core.web.ui.WebActivity;
import stubserver.StubServer;

/** The web container, its JS bridge plugins and the share button. */
@RunWith(RobolectricTestRunner.class)
public class CoreWebTest {

    /**
     * A page on this host runs the bridge plugins; the second test shows that a page on another
     * host does not.
     */
    private static final String PAGE = "https://h5.live-host.example/h5/index.html";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void pageOpensWithTitleAndThePluginsAnswer() throws Exception {
        CoreTests.signIn(61, 7 * 24 * 3600);
        // A timeout of 0 and showMode 0 are passed as extras along with the URL and title.
        ARouter.getInstance().build("/web/common").withString("url", PAGE).withString("title", "活动")
                .withLong("timeout", 0).withInt("showMode", 0).navigation(RuntimeEnvironment.getApplication());
        // AppLauncher.open builds and shows the activity from the intent that the route started.
        Activity activity = AppLauncher.open(CoreTests.nextStarted());
        assertEquals("活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        QsbkWebView webView = activity.findViewById(R.id.webview);
        // The activity adds appname=Jokes to the URL it loads.
        assertEquals(PAGE + "?appname=Jokes", ((WebActivity) activity).getUrl());
        // On show the page gets a lifecycle call with the generated callback id req_1 and empty
        // arguments.
        assertEquals("javascript:Interface.onNativeReq(\"lifecycle\",\"show\",\"req_1\",\"\")",
                shadowOf(webView).getLastLoadedUrl());

        Object bridge = shadowOf(webView).getJavascriptInterface(QsbkWebView.BRIDGE);
        // charge answers cb1 only after its activity result: request code 199 with RESULT_OK is
        // delivered reflectively, because onActivityResult is protected.
        exec(bridge, "charge", "charge", "cb1", "{}");
        ReflectionHelpers.callInstanceMethod(WebActivity.class, activity, "onActivityResult",
                ClassParameter.from(int.class, 199), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null));
        String answer = shadowOf(webView).getLastLoadedUrl();
        // The reply JSON sits inside a JS string literal, so its quotes are escaped; the Java
        // literal "err\\\":0" is the text err\":0, meaning err 0.
        assertTrue(answer, answer.startsWith("javascript:Interface.onNativeResp(\"cb1\",") && answer.contains("err\\\":0"));

        assertEquals(PayActivity.class.getName(), CoreTests.nextStarted().getComponent().getClassName()); // charge opens recharge
        // Nothing is asserted for the statistics event; the call only has to go through the bridge
        // along with the others.
        exec(bridge, "statistics", "on_event", "cb2", "{\"name\":\"web_visit\"}");
        exec(bridge, "open_web", "activity", "cb3", "{\"url\":\"" + PAGE + "?timeout=3000\"}");
        Intent next = CoreTests.nextStarted();
        // The timeout=3000 query in the opened URL is also passed as a long extra to the new web
        // activity.
        assertEquals(PAGE + "?timeout=3000", next.getStringExtra("url"));
        assertEquals(3000L, next.getLongExtra("timeout", 0));

        // This intent carries no title extra, unlike the first page.
        Activity untitled = AppLauncher.open(next);
        QsbkWebView page = untitled.findViewById(R.id.webview);
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("GetWebShareInfo"), "onWebShareInfo",
                ClassParameter.from(String.class, "标题"), ClassParameter.from(String.class, "内容"),
                ClassParameter.from(String.class, "https://img.example/a.png"), ClassParameter.from(String.class, PAGE));
        ShadowLooper.idleMainLooper();
        // Once share data arrives and the looper has run, the share button iv_action is visible.
        assertEquals(View.VISIBLE, untitled.findViewById(R.id.iv_action).getVisibility());
    }

    @Test
    public void aPageOutsideTheAppsHostsRunsNoPlugins() throws Exception {
        CoreTests.signIn(62, 7 * 24 * 3600);
        ARouter.getInstance().build("/web/common").withString("url", PAGE)
                .withLong("timeout", 0).withInt("showMode", 0).navigation(RuntimeEnvironment.getApplication());
        Activity activity = AppLauncher.open(CoreTests.nextStarted());
        QsbkWebView webView = activity.findViewById(R.id.webview);
        // After this load the page's host is no longer the app's, which is what stops the plugins
        // below.
        webView.loadUrl("https://elsewhere.example/page.html"); // the user follows a link out of the app's pages
        exec(shadowOf(webView).getJavascriptInterface(QsbkWebView.BRIDGE), "charge", "charge", "cb1", "{}");
        ReflectionHelpers.callInstanceMethod(WebActivity.class, activity, "onActivityResult",
                ClassParameter.from(int.class, 199), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null));
        String answer = shadowOf(webView).getLastLoadedUrl();
        // Neither the exec call nor the activity result sends an answer into the page.
        assertFalse(answer, answer.contains("onNativeResp"));
    }

    @Test
    public void shareButtonHidesOnAPageWithoutShareData() throws Exception {
        ARouter.getInstance().build("/web/common").withString("url", PAGE)
                .withLong("timeout", 0).withInt("showMode", 0).navigation(RuntimeEnvironment.getApplication());
        Activity activity = AppLauncher.open(CoreTests.nextStarted());
        Object shareInfo = shadowOf((QsbkWebView) activity.findViewById(R.id.webview)).getJavascriptInterface("GetWebShareInfo");
        share(shareInfo, "标题", "内容", "https://img.example/a.png", PAGE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_action).getVisibility());
        share(shareInfo, "undefined", "undefined", "undefined", "undefined"); // the next page sets no share data
        // The four "undefined" strings are what page script produces for unset values; they count
        // as no share data and hide the button.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_action).getVisibility());
    }

    /**
     * Sends share data the way the page's script would, then idles the main looper so the button's
     * visibility is up to date.
     */
    private static void share(Object shareInfo, String caption, String wbInfo, String imageUrl, String url) {
        ReflectionHelpers.callInstanceMethod(shareInfo, "onWebShareInfo", ClassParameter.from(String.class, caption),
                ClassParameter.from(String.class, wbInfo), ClassParameter.from(String.class, imageUrl),
                ClassParameter.from(String.class, url));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Calls the bridge's exec reflectively, as the page's script would, and then runs any work the
     * plugin posted to the main looper.
     */
    private static void exec(Object bridge, String model, String action, String callbackId, String args) {
        ReflectionHelpers.callInstanceMethod(bridge, "exec", ClassParameter.from(String.class, model),
                ClassParameter.from(String.class, action), ClassParameter.from(String.class, callbackId),
                ClassParameter.from(String.class, args));
        ShadowLooper.idleMainLooper();
    }
}
