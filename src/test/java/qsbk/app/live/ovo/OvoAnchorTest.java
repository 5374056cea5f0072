/*
 * Walks one anchor through a whole session with native graphics against the stub server. She opens
 * her own screen by route, picks a new call price from a list, and sets a show video and a cropped
 * cover by answering the started activities' results directly. She then starts her room, which is
 * checked on OvoEndpoints and OvoCallSocket. An OvoCallPeer rings her, is accepted, sends a gift
 * and ends the call. After the grade dialog she starts again to see the day's figures, and leaving
 * must close both the room and the stream.
 */
package qsbk.app.live.ovo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import qsbk.app.core.model.FeedItem;

import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoAnchorActivity;
import qsbk.app.live.ui.ovo.OvoGradeDialog;
import stubserver.OvoCallSocket;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;
import static qsbk.app.live.ovo.OvoUserCallTest.channel;

/** An anchor gets ready, sets her price, show video and cover, opens her room, takes a call and leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvoAnchorTest {

    @Test
    public void anchorSetsUpOpensHerRoomTakesACallAndLeaves() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(5001, "Hana");
        OvoEndpoints.grantPrivilege(5001, "Hana");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        ARouter.getInstance().build("/ovo/new").withString("from", "main").navigation(home);
        Activity own = openNext();
        assertTrue(own instanceof OvoAnchorActivity);
        // The settings load asynchronously into the activity's mOvoConfig field, read by
        // reflection; the settings button is clicked only once it is set.
        waitFor("the anchor's settings", () -> org.robolectric.util.ReflectionHelpers.getField(own, "mOvoConfig") != null);

        own.findViewById(R.id.btn_setting).performClick();
        own.findViewById(R.id.tv_call_price).performClick();
        AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
        // The second price in the list (index 1) makes the server hold 20, the price the caller's
        // diamonds are matched to further down.
        shadowOf(prices).clickOnItem(1);
        waitFor("the new price", () -> OvoEndpoints.anchor(5001).price == 20);

        ShadowActivity screen = shadowOf(own);
        // The upload click starts an activity for result, and the test answers it itself with a
        // FeedItem whose videoUrl is a local file path.
        own.findViewById(R.id.live_ovo_setting_sdv_video_upload).performClick();
        FeedItem video = new FeedItem();
        // Eight bytes with an ftyp box header are written to the cache directory as the video
        // file.
        video.videoUrl = write(own, "show.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).getPath();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", video));
        // Both the stub server's status of 2 and the visible checking label are needed before the
        // upload counts as in review.
        waitFor("the show video in review", () -> OvoEndpoints.anchor(5001).showVideoStatus == 2
                && own.findViewById(R.id.live_ovo_setting_tv_video_checking).getVisibility() == View.VISIBLE);

        own.findViewById(R.id.ll_cover).performClick();
        // Choosing album starts a picker, whose result is an 8x8 JPEG encoded with ImageIO and
        // written to the cache.
        ShadowDialog.getLatestDialog().findViewById(qsbk.app.core.R.id.album).performClick();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(write(own, "picked.jpg", jpeg.toByteArray()))));
        // The app then starts a crop, and the test writes the same JPEG bytes to the EXTRA_OUTPUT
        // Uri the app chose. That is why the cover uploaded later can be compared byte for byte
        // with the picked image.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), jpeg.toByteArray());
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        own.findViewById(R.id.btn_start).performClick();
        // roomId turns positive on the stub server once the room opens and is checked to be back
        // at 0 after she leaves.
        waitFor("the room to open", () -> OvoEndpoints.anchor(5001).roomId > 0);
        long room = OvoEndpoints.anchor(5001).roomId;
        assertArrayEquals(jpeg.toByteArray(), OvoEndpoints.anchor(5001).coverFile);
        // The anchor must be on the room's call channel before a peer can reach her there.
        waitFor("the anchor on the call channel", () -> OvoCallSocket.isConnected(room, 5001));
        waitFor("the stream", () -> OvoEndpoints.anchor(5001).streamId != null
                && own.findViewById(R.id.tv_dial_status).getVisibility() == View.VISIBLE);
        // Each of the three day figures must be showing and non-empty right after the start.
        for (int figure : new int[]{R.id.tv_today_earn, R.id.tv_view_count, R.id.tv_call_count}) {
            TextView text = own.findViewById(figure);
            assertTrue("her day's figures show", text.isShown() && text.getText().length() > 0);
        }

        // The caller can pay a minute at her price of 20, and a gift of 10.
        OvoEndpoints.setDiamonds(6001, 30);
        // The peer joins as uid 6001, and the app shows that caller as 用户 followed by the uid,
        // both while ringing and during the call.
        OvoCallPeer caller = new OvoCallPeer(room, 6001);
        waitFor("the caller's channel", caller::isOpen);
        caller.send(1);
        waitFor("the ring", () -> channel(own).isRing());
        TextView callerName = own.findViewById(R.id.tv_user_name);
        assertEquals("the caller's name while it rings", "用户6001", callerName.getText().toString());
        own.findViewById(R.id.btn_accept).performClick();
        // Acceptance is confirmed from both sides: the peer has received status 3 and the anchor's
        // channel is on call.
        waitFor("the call to connect", () -> caller.statuses().contains(3) && channel(own).isOnCall());
        assertTrue("the caller's name during the call", callerName.isShown() && "用户6001".contentEquals(callerName.getText()));
        // A gift from the caller counts for her.
        caller.gift(5001, 102);
        // One gift with id 102 must make her gift income read 10.
        waitFor("her gift count", () -> "礼物 10".contentEquals(((TextView) own.findViewById(R.id.tv_gift_income)).getText()));
        // On the small screen (320x470) the gift line reads below 通话时长 and 礼物 10, and the chat list holds its row.
        View income = own.findViewById(R.id.ll_income);
        RecyclerView chat = own.findViewById(R.id.live_ovo_aty_ctv_chat);
        // screenTop compares positions on the screen, so the gift animation area must begin at or
        // below the bottom edge of the income row.
        waitFor("the gift line and the chat row to read", () -> screenTop(own.findViewById(R.id.gift_anim)) >= screenTop(income) + income.getHeight()
                && chat.getChildCount() > 0 && chat.getHeight() >= chat.getChildAt(0).getHeight());
        // That row is the caller's card: the name, the state and the intro.
        assertEquals("用户6001 在线\n这个人还没有写简介", ((TextView) chat.getChildAt(0).findViewById(R.id.ovo_msg_item_tv_content)).getText().toString());
        // After the peer sends status 2, the last status it received must be 5.
        caller.send(2);
        waitFor("the call to end", () -> !channel(own).isRingingOrCalling());
        assertEquals(Integer.valueOf(5), caller.statuses().get(caller.statuses().size() - 1));
        caller.close();

        // The grade dialog is dismissed without grading, and only then does her screen go back to
        // the state before calls.
        waitForDialog(OvoGradeDialog.class).dismiss();
        waitFor("the screen before calls", ((OvoAnchorActivity) own)::isInInitUIBeforeCall);
        // Started again, her day's figures count the caller who came into her room and the call she took.
        own.findViewById(R.id.btn_start).performClick();
        waitFor("her day's figures", () -> "看过我 1 人".contentEquals(((TextView) own.findViewById(R.id.tv_view_count)).getText())
                && "成功约会 1 次".contentEquals(((TextView) own.findViewById(R.id.tv_call_count)).getText()));
        // Back is pressed again on each poll until the screen finishes, since a single press is
        // not relied on to close it.
        waitFor("the anchor to leave", () -> {
            own.onBackPressed();
            return own.isFinishing();
        });
        // Leaving must reset roomId to 0 and clear streamId on the stub server.
        waitFor("the room and the stream to close", () -> OvoEndpoints.anchor(5001).roomId == 0 && OvoEndpoints.anchor(5001).streamId == null);
    }

    /**
     * Writes the bytes to a file of that name in the activity's cache directory, replacing any
     * earlier content, and returns that file.
     */
    private static File write(Activity activity, String name, byte[] data) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }
}
