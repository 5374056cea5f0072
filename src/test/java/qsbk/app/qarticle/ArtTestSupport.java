package qsbk.app.qarticle;

import static org.junit.Assert.fail;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import qsbk.app.AppLauncher;

/** What the article part's tests share: waiting for the app and reading a screen's texts. */
public final class ArtTestSupport {

    private ArtTestSupport() {
    }

    /** Runs the main looper until the condition holds, while the app's requests go on. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts the view shows once laid out on a phone's screen (lists make their rows then). */
    public static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return AppLauncher.texts(view);
    }
}
