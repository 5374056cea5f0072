/*
 * Nora opens her audio room from the home list and takes seat 0, then invites Ben from his chat
 * card and mutes his seat. Next she edits the title through a separate notice screen and closes
 * the room from the more menu. Each step waits on both the stub socket or endpoint state and what
 * the room shows. The steps share one room and must run in this order: Ben can only be muted once
 * seated, and the close is checked by his seat being emptied.
 */
package qsbk.app.live.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.live.R;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;
import stubserver.LiveSocketAudio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.audio.RoomTests.*;

/**
 * The owner: Nora opens her audio room from the home's audio list, takes the emcee seat,
 * invites Ben (who accepts), mutes his seat, edits the title and closes the room with its end dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomOwnerTest {

    /**
     * This is the same room id as AudioRoomTest.ROOM (88003).
     */
    static final long ROOM = 88003;

    @Test
    public void ownerInvitesMutesEditsTheTitleAndCloses() throws Exception {
        AudioRoomActivity room = (AudioRoomActivity) openFromAudioList(startAs(3003, "Nora", 100), "Nora");
        waitUntil(() -> LiveSocket.isIn(ROOM, 3003));
        View decor = room.getWindow().getDecorView();

        // Tapping the empty seat 0 seats the owner there; seated returns the uid in a seat, or 0
        // when it is empty.
        tap(room.findViewById(R.id.view_audio_mic_0));
        waitUntil(() -> LiveSocketAudio.seated(ROOM, 0) == 3003);

        // Ben has to chat so that his name appears in the room; tapping that name opens his card
        // with the invite button.
        LiveSocket.enter(ROOM, 5304, "Ben");
        LiveSocket.say(ROOM, 5304, "hello");
        waitUntil(() -> shows(decor, "Ben"));
        tap(findText(decor, "Ben"));
        // The invite button shows only after the card has loaded.
        waitUntil(() -> dialog().findViewById(R.id.btn_invite_mic) != null && dialog().findViewById(R.id.btn_invite_mic).isShown());
        tap(dialog().findViewById(R.id.btn_invite_mic));
        View seat1 = room.findViewById(R.id.view_audio_mic_1);
        waitUntil(() -> LiveSocketAudio.seated(ROOM, 1) == 5304 && shows(seat1, "Ben"));

        // Tapping an occupied seat opens its action panel, whose close-mic action mutes that seat.
        tap(seat1);
        waitUntil(() -> room.findViewById(R.id.audio_action_mic_close) != null);
        tap(room.findViewById(R.id.audio_action_mic_close));
        waitUntil(() -> LiveSocketAudio.isMuted(ROOM, 1) && seat1.findViewById(R.id.iv_audio_mic_mute).isShown());

        tap(room.findViewById(R.id.ll_live_user_info));
        waitUntil(() -> dialog().findViewById(R.id.tv_audio_room_modify) != null && dialog().findViewById(R.id.tv_audio_room_modify).isShown());
        tap(dialog().findViewById(R.id.tv_audio_room_modify));
        // The intent is kept so the room's result can be handed back with it below.
        Intent edit = nextStarted();
        Activity notice = AppLauncher.open(edit);
        ((EditText) notice.findViewById(R.id.content)).setText("Night talk");
        tap(notice.findViewById(R.id.confirm));
        // Confirming saves the title on the server and finishes the notice screen.
        waitUntil(notice::isFinishing);
        assertEquals("Night talk", LiveSideEndpoints.audioRoomText(ROOM, "title"));
        // The room only learns the new title once the notice's result intent is passed to it, so
        // the name check must come after this line.
        shadowOf(room).receiveResult(edit, Activity.RESULT_OK, shadowOf(notice).getResultIntent());
        waitUntil(() -> "Night talk".equals(text(room.findViewById(R.id.tv_name))));

        tap(room.findViewById(R.id.btn_more));
        waitUntil(() -> dialog().findViewById(R.id.tv_more_close) != null && dialog().isShowing());
        tap(dialog().findViewById(R.id.tv_more_close));
        // Closing asks for confirmation; after it, the end dialog shows the audio_room_ended text.
        confirm();
        String ended = room.getString(R.string.audio_room_ended);
        waitUntil(() -> dialog().isShowing() && shows(dialog().getWindow().getDecorView(), ended));
        // Closing the room has emptied Ben's seat on the socket.
        assertEquals(0, LiveSocketAudio.seated(ROOM, 1));
    }
}
