package qsbk.app.live.audio;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.live.R;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import qsbk.app.live.ui.noble.NobleListDialog;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.LiveSocketAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.audio.RoomTests.*;

/** The audio room (route /audio/detail) of the owner Nora (3003), room 88003. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, for where the chat line stands
public class AudioRoomTest {

    static final long ROOM = 88003;
    static final long OWNER = 3003;

    private AudioRoomActivity openRoom(long uid, String name) throws Exception {
        startAs(uid, name, 100);
        AudioRoomActivity room = (AudioRoomActivity) openRoute("/audio/detail", OWNER);
        waitUntil(() -> LiveSocket.isIn(ROOM, uid));
        return room;
    }

    private static int bottomOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    /** A viewer takes seat 3, shows an emoji, gives a gift to Amy's seat, then to all seats, and leaves. */
    @Test
    public void viewerTakesASeatSendsEmojiAndGiftsAndLeaves() throws Exception {
        AudioRoomActivity room = openRoom(5301, "Tom");
        LiveSocket.enter(ROOM, 5302, "Amy");
        LiveSocketAudio.takeSeat(ROOM, 5302, 2);
        View amy = room.findViewById(R.id.view_audio_mic_2);
        waitUntil(() -> shows(amy, "Amy"));
        // the header: the room's id after its prefix, one guard count, the noble count after its word
        assertEquals(List.of("ID:", "88003"), AppLauncher.texts(room.findViewById(R.id.ll_nick_id)));
        List<String> header = AppLauncher.texts((View) room.findViewById(R.id.tv_noble_count).getParent());
        assertTrue(header.toString(), header.contains("贵族") && header.contains("暂无守护"));
        assertEquals(1, Collections.frequency(AppLauncher.texts(room.getWindow().getDecorView()), "暂无守护"));
        // the word opens the room's nobles as the count does
        tap(findText((View) room.findViewById(R.id.tv_noble_count).getParent(), "贵族"));
        assertTrue(dialog() instanceof NobleListDialog);
        dialog().dismiss();

        // her chat line, the newest, reads above the bottom bar
        LiveSocket.say(ROOM, 5302, "hello all");
        View chat = room.findViewById(R.id.recyclerview);
        View bar = room.findViewById(R.id.ll_action);
        waitUntil(() -> shows(chat, "hello all") && bottomOf(findText(chat, "hello all")) <= bottomOf(bar) - bar.getHeight());

        tap(room.findViewById(R.id.view_audio_mic_3));
        confirm();
        waitUntil(() -> shows(room.findViewById(R.id.view_audio_mic_3), "Tom"));
        assertEquals(5301, LiveSocketAudio.seated(ROOM, 3));

        View emoji = room.findViewById(R.id.btn_emoji);
        waitUntil(emoji::isShown);
        tap(emoji);
        waitUntil(() -> shows(dialog().getWindow().getDecorView(), "鼓掌"));
        tap(findText(dialog().getWindow().getDecorView(), "鼓掌"));
        waitUntil(() -> LiveSocket.received().stream().anyMatch(m -> ((Number) m.get("p")).intValue() == 208));

        // a gift to Amy's seat
        tap(amy);
        View box = room.findViewById(R.id.gift_box);
        waitUntil(() -> shows(box, "Amy") && shows(box, "小花"));
        tap(findText(box, "小花"));
        tap(box.findViewById(R.id.btn_gift_send));
        waitUntil(() -> LiveSocketAudio.coupon(ROOM, 2) == 1 && shows(amy, "1"));
        assertEquals(99, LiveEndpoints.coins(5301));

        // to all seats: everyone seated but the sender (Amy and, from now, Ben)
        LiveSocket.enter(ROOM, 5303, "Ben");
        LiveSocketAudio.takeSeat(ROOM, 5303, 5);
        tap(amy); // the first tap closes the open gift box
        waitUntil(() -> !box.isShown());
        tap(amy);
        waitUntil(() -> box.findViewById(R.id.sb_audio_gift_all).isShown());
        tap(box.findViewById(R.id.sb_audio_gift_all));
        if (((GiftBox) box).getCurrentGift() == null) { // a chosen gift stays chosen
            tap(findText(box, "小花"));
        }
        tap(box.findViewById(R.id.btn_gift_send));
        waitUntil(() -> LiveSocketAudio.coupon(ROOM, 5) == 1 && LiveSocketAudio.coupon(ROOM, 2) == 2);
        assertEquals(97, LiveEndpoints.coins(5301));

        tap(room.findViewById(R.id.btn_mic_request));
        confirm();
        waitUntil(() -> LiveSocketAudio.seated(ROOM, 3) == 0 && !shows(room.findViewById(R.id.view_audio_mic_3), "Tom"));
    }
}
