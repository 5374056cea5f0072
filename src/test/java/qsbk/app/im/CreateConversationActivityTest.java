/*
 * Drives the conversation picker under Robolectric. Each test signs in a fresh user, adds friends
 * or groups on the stub server, opens the home screen, launches the picker through its companion
 * with a boolean, and opens the intent that launch started. The first test filters the friends
 * list by typing, taps the one match, and checks the chat intent and that the picker is finishing.
 * The second passes true and checks that the pager starts on its second page, where the group
 * shows.
 */
package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.im.conversation.CreateConversationActivity;
import stubserver.ImEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CreateConversationActivityTest {

    /** Friends list, search, and a tap that starts the chat and closes the picker (the Bundle's flag). */
    @Test
    public void startsAChatWithAFriend() throws Exception {
        ImTestSupport.signIn();
        ImEndpoints.addFriend("2201", "Alice");
        ImEndpoints.addFriend("2202", "Bob");
        Activity main = AppLauncher.home();
        CreateConversationActivity.Companion.launch(main, false);
        Activity picker = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        ListView friends = (ListView) ((ViewPager) picker.findViewById(R.id.create_conversation_viewpager))
                .findViewById(R.id.im_contact_list);
        // The friends arrive asynchronously from the stub server, so the count is polled while the
        // main looper runs. Both added friends must be listed before filtering starts.
        assertTrue(ImTestSupport.waitFor(() -> friends.getAdapter().getCount() == 2));

        EditText input = picker.findViewById(R.id.input_name);
        input.setText("Bo");
        // Only the key-up of Enter is dispatched. The count is read right after without waiting,
        // so the filter on "Bo" must apply at once and leave Bob alone at position 0.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, friends.getAdapter().getCount());

        friends.performItemClick(null, 0, 0);
        Intent chat = AppLauncher.nextStarted(Duration.ofSeconds(2));
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Bob", chat.getStringExtra("to_name"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void opensOnMyGroups() throws Exception {
        ImTestSupport.signIn();
        ImEndpoints.addGroup(31, "Cat lovers");
        Activity main = AppLauncher.home();
        CreateConversationActivity.Companion.launch(main, true);
        Activity picker = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        ViewPager pager = picker.findViewById(R.id.create_conversation_viewpager);
        // Launching with true selects page index 1. The group name is searched in child 1 and in
        // the whole pager, because a ViewPager's child order need not follow its page order.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(pager.getChildAt(1)).contains("Cat lovers")
                || AppLauncher.texts(pager).contains("Cat lovers")));
    }
}
