/*
 * Seeds two users on the stub server, each with a punishment: one with a release date and one with
 * an empty date. It opens the black house through its deep link, which takes two started
 * activities to reach the list screen. The first test checks that both punishments and the other
 * user's name are listed, and that MyPunilshActivity lists only the signed-in user's punishment
 * with its release time. The second test checks that a server with no punishments shows the
 * nothing-here text and no end-of-list line.
 */
package qsbk.app.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.me.MeTestHelper.shows;
import static qsbk.app.me.MeTestHelper.signIn;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.RedirectActivity;
import stubserver.MeEndpoints;

/** The black house and the signed-in user's own punishments. */
@RunWith(RobolectricTestRunner.class)
public class PunishTest {

    @Test
    public void blackHouseListsPunishmentsAndMineOnlyMine() throws Exception {
        startServer();
        String me = MeEndpoints.addUser("老实人", "pw", null);
        String other = MeEndpoints.addUser("捣蛋鬼", "pw", null);
        // An empty third argument gives this punishment no release date.
        MeEndpoints.punish(other, "发布广告", "");
        MeEndpoints.punish(me, "恶意刷屏", "2030-01-01");
        signIn("老实人", "pw");

        RedirectActivity.navigateToActivity(QsbkApp.getInstance(), "mqsbk://black_house");
        // The first started activity, once opened, starts the black house screen, which is opened
        // on the next line.
        AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        android.app.Activity house = AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        waitUntil(() -> shows(house, "发布广告") && shows(house, "捣蛋鬼") && shows(house, "恶意刷屏"));

        android.app.Activity mine = AppLauncher.open(new Intent(QsbkApp.getInstance(), MyPunilshActivity.class));
        waitUntil(() -> shows(mine, "恶意刷屏") && shows(mine, "解禁时间：2030-01-01"));
        // The other user's punishment must not appear among the signed-in user's own.
        assertFalse(shows(mine, "发布广告"));
    }

    @Test
    public void emptyBlackHouseShowsNothingHere() throws Exception {
        // No users and no punishments are seeded, and nobody is signed in.
        startServer();

        RedirectActivity.navigateToActivity(QsbkApp.getInstance(), "mqsbk://black_house");
        AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        android.app.Activity house = AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        String nothingHere = house.getString(R.string.nothing_here);
        // Waits for either result, so the asserts below can tell which one appeared instead of
        // timing out.
        waitUntil(() -> shows(house, nothingHere) || shows(house, "已显示全部评论"));
        assertTrue(shows(house, nothingHere));
        assertFalse(shows(house, "已显示全部评论"));
    }
}
