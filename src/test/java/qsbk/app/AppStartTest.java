package qsbk.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import qsbk.app.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startEndsInMainActivity() throws Exception {
        List<Activity> path = AppLauncher.start();
        assertEquals(MainActivity.class, path.get(path.size() - 1).getClass());
    }
}
