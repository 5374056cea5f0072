package qsbk.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import qsbk.app.activity.MainActivity;
import qsbk.app.me.settings.about.PrivacyAgreementActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startAsksForThePrivacyAgreementThenEndsInMainActivity() throws Exception {
        List<Activity> path = AppLauncher.start();
        assertEquals(PrivacyAgreementActivity.class, path.get(path.size() - 1).getClass());
        path = AppLauncher.agree(path);
        assertEquals(MainActivity.class, path.get(path.size() - 1).getClass());
    }
}
