/*
 * Opens the friends hub directly and checks which screen each entry starts, by the simple class
 * name of the started intent: three entries on the hub and two menu actions on the nearby-groups
 * screen. The nearby-groups screen is actually opened so its menu can be clicked. The other
 * screens are only read from their started intents and are never opened.
 */
package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.im.contact.QiuYouActivity;

@RunWith(RobolectricTestRunner.class)
public class QiuYouActivityTest {

    /** The hub opens add friend, nearby people, random door and nearby groups; groups create and search. */
    @Test
    public void opensEachDoor() throws Exception {
        ImTestSupport.signIn();
        AppLauncher.start();
        Activity hub = AppLauncher.open(new Intent(AppLauncher.home(), QiuYouActivity.class));

        // The input_name view acts as a button on the hub and starts the add-friend screen.
        assertEquals("AddQiuYouActivity", clickAndNext(hub, R.id.input_name));
        assertEquals("NearByActivity", clickAndNext(hub, R.id.nearby_people));
        assertEquals("RandomDoorActivity", clickAndNext(hub, R.id.random_door));
        hub.findViewById(R.id.nearby_group).performClick();
        Activity groups = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        assertEquals("NearByGroupActivity", groups.getClass().getSimpleName());

        shadowOf(groups).clickMenuItem(R.id.action_create);
        assertEquals("CreateNewGroupActivity", next());
        shadowOf(groups).clickMenuItem(R.id.action_search);
        assertEquals("SearchGroupActivity", next());
    }

    private static String clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next();
    }

    /**
     * Keeps the part of the class name after the last dot. A name with no dot comes back whole,
     * because lastIndexOf gives -1 and substring(0) is the entire string.
     */
    private static String next() {
        String name = AppLauncher.nextStarted(Duration.ofSeconds(2)).getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
