/*
 * Checks that launching the game page from the screen reached after the start-up agreement loads
 * the given URL, with the signed-in user's token sent as a "token" request header. The last
 * activity on the agreement path serves as the launching context. The WebView's shadow records the
 * last URL and extra headers it was asked to load.
 */
package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.R;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewActivityTest {

    @Test
    public void opensTheGamePageWithTheSignedInUsersToken() throws Exception {
        ImTestSupport.signIn();
        List<Activity> path = AppLauncher.agree(AppLauncher.start());
        GameWebViewActivity.launch(path.get(path.size() - 1), "https://game.example/play", "", "web_game");
        Intent intent = AppLauncher.nextStarted(Duration.ofSeconds(2));
        Activity game = AppLauncher.open(intent);

        WebView webView = game.findViewById(R.id.webview);
        assertEquals("https://game.example/play", shadowOf(webView).getLastLoadedUrl());
        // ImTestSupport.token is the session that signIn just opened, so the header must carry
        // this test's user and not one from an earlier test.
        assertEquals(ImTestSupport.token, shadowOf(webView).getLastAdditionalHttpHeaders().get("token"));
    }
}
