package qsbk.app.adolescent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import qsbk.app.AppLauncher;
import qsbk.app.IndexConfig;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.me.userhome.UserHomeActivity;
import stubserver.BaseEndpoints;
import stubserver.MeEndpoints;
import stubserver.StubServer;

/** Teen mode: set its password, the daily limit, the night lock, and turning it off. */
@RunWith(RobolectricTestRunner.class)
public class AdolescentTest {

    private static void type(Activity screen, String digits) {
        ((EditText) screen.findViewById(R.id.et_adolescent_password_input)).setText(digits);
    }

    private static Activity passwordScreen(int type) throws Exception {
        AdolescentPasswordActivity.Companion.launch(QsbkApp.getInstance(), type);
        return AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
    }

    /**
     * Moves the stand-in's night hours to take in the hour now and the hours either side (night), or
     * to leave them out (day), and gives the app that config as kept from an earlier start.
     */
    public static void nightNow(boolean night) throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        BaseEndpoints.nightHours((hour + (night ? 23 : 2)) % 24, (hour + (night ? 2 : 23)) % 24);
        IndexConfig.update(new JSONObject(new Gson().toJson(BaseEndpoints.indexConfig())));
    }

    /** The status page reads the served night hours, and teen mode locks within them only. */
    @Test
    public void theServersNightHoursShowAndLockWithinThemOnly() throws Exception {
        AppLauncher.home();
        AdolescentModeManager.saveAdolescentMode(true);
        // the live data's posted value can be left undelivered by an earlier test (see below)
        AdolescentModeManager.INSTANCE.isAdolescentActiveLiveData().setValue(true);
        AdolescentModeRemindActivity.launch(QsbkApp.getInstance(), 1);
        Activity status = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
        assertTrue(AppLauncher.texts(status.getWindow().getDecorView()).contains("每日22时至次日6时无法使用，每日使用时长不超过60分钟"));

        nightNow(false);
        assertNull(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        nightNow(true);
        Intent lock = AppLauncher.nextStarted(Duration.ofSeconds(2));
        assertEquals(3, lock.getIntExtra("action_type", 0));
        assertTrue(AppLauncher.texts(AppLauncher.open(lock).getWindow().getDecorView()).contains("当前为休息时间"));
    }

    @Test
    public void setTwiceThenTurnOffWithTheLocalPassword() throws Exception {
        StubServer.start();
        Activity set = passwordScreen(PasswordType.PASSWORD_TYPE_TO_SETTING);
        type(set, "1357");
        type(set, "1357");
        assertTrue(set.isFinishing());
        assertTrue(AdolescentModeManager.INSTANCE.isAdolescentActive());

        Activity off = passwordScreen(PasswordType.PASSWORD_TYPE_TO_VERIFY);
        type(off, "1357");
        assertTrue(off.isFinishing());
        assertFalse(AdolescentModeManager.INSTANCE.isAdolescentActive());
    }

    @Test
    public void aForgottenPasswordIsCheckedByTheServer() throws Exception {
        StubServer.start();
        MeEndpoints.reset();
        AdolescentModeManager.saveAdolescentMode(true);
        Activity off = passwordScreen(PasswordType.PASSWORD_TYPE_TO_VERIFY);
        type(off, "0000");
        for (int i = 0; i < 50 && AdolescentModeManager.INSTANCE.isAdolescentActive(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(AdolescentModeManager.INSTANCE.isAdolescentActive());
    }

    @Test
    public void theDailyLimitOfGreenModeConfigRunsOut() throws Exception {
        // begin == end: no night hours, so only the limit can stop the use
        IndexConfig.update(new JSONObject("{\"green_mode_config\":{\"time_duration\":1,\"night_begin\":3,\"night_end\":3}}"));
        AdolescentModeManager.saveAdolescentMode(true);
        AdolescentModeManager.INSTANCE.addAdolescentTime();
        AppLauncher.open(new Intent(QsbkApp.getInstance(), MainActivity.class));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Intent remind = AppLauncher.nextStarted(Duration.ofSeconds(1));
        while (remind != null && !AdolescentModeRemindActivity.class.getName().equals(remind.getComponent().getClassName())) {
            remind = AppLauncher.nextStarted(Duration.ofSeconds(1));
        }
        assertEquals(2, remind.getIntExtra("action_type", 0));
        // Robolectric drops the main looper's queue between tests, which can leave the live data's
        // posted value undelivered; the state the manager posted is set here directly
        AdolescentModeManager.INSTANCE.isAdolescentActiveLiveData().setValue(true);
        Activity timeUp = AppLauncher.open(remind);
        timeUp.findViewById(R.id.tv_adolescent_mode_toggle).performClick();
        assertEquals(PasswordType.PASSWORD_TYPE_VERIFY_ADD_TIME, AppLauncher.nextStarted(Duration.ofSeconds(1)).getIntExtra("password_type", 0));
    }

    /** Time added while the minutes still run: the earlier count no longer ends the use early. */
    @Test
    public void timeAddedWhileCountingIsNotCutShort() throws Exception {
        IndexConfig.update(new JSONObject("{\"green_mode_config\":{\"time_duration\":1,\"night_begin\":3,\"night_end\":3}}"));
        AdolescentModeManager.saveAdolescentMode(true);
        AdolescentModeManager.INSTANCE.addAdolescentTime();
        // as a screen's resume does
        AdolescentModeManager.INSTANCE.startRecordUseTime();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        AdolescentModeManager.INSTANCE.addAdolescentTime();
        AdolescentModeManager.INSTANCE.startRecordUseTime();
        while (Shadows.shadowOf(QsbkApp.getInstance()).getNextStartedActivity() != null) {
        }
        // 40 s on, the first minute would be over; the added one is not
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        Intent started;
        while ((started = Shadows.shadowOf(QsbkApp.getInstance()).getNextStartedActivity()) != null) {
            assertFalse(AdolescentModeRemindActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void aUsersPageIsForbidden() throws Exception {
        AdolescentModeManager.saveAdolescentMode(true);
        UserHomeActivity.launch(QsbkApp.getInstance(), "1000");
        Intent forbidden = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(AdolescentModeRemindActivity.class.getName(), forbidden.getComponent().getClassName());
        assertEquals(4, forbidden.getIntExtra("action_type", 0));
        // the route that toUserPage takes: the page leaves at once, showing the same
        ARouter.getInstance().build("/user/detail").withString("userId", "3002").navigation(QsbkApp.getInstance());
        Activity page = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
        assertTrue(page.isFinishing());
        assertEquals(4, AppLauncher.nextStarted(Duration.ofSeconds(1)).getIntExtra("action_type", 0));
    }

    @After
    public void turnOff() {
        AdolescentModeManager.saveAdolescentMode(false);
        BaseEndpoints.nightHours(22, 6);
    }
}
