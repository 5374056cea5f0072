/*
 * Nora (3003) opens her audio room from the home's audio list and, from her info card, picks
 * Change cover and then the album. Since no gallery or crop app runs, the test answers both
 * pending activity results itself with a real JPEG file. It finishes once the server's kept cover
 * equals the thumbnail URL the room now holds.
 */
package qsbk.app.live.audio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import qsbk.app.live.R;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.audio.RoomTests.*;

/** The cover: Nora picks a picture for her audio room's cover from its card; it is cropped, uploaded and kept. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomCoverTest {

    @Test
    public void ownerPicksCropsAndUploadsTheCover() throws Exception {
        // startAs starts the stub server, signs Nora in with 100 coins and grants the mic and
        // camera permissions.
        AudioRoomActivity room = (AudioRoomActivity) openFromAudioList(startAs(3003, "Nora", 100), "Nora");
        // the list hands the screen its anchor as it reads it
        assertEquals("3003", room.mLiveUserId);
        // AudioRoomTest.ROOM is 88003, Nora's room.
        waitUntil(() -> LiveSocket.isIn(AudioRoomTest.ROOM, 3003));
        tap(room.findViewById(R.id.ll_live_user_info));
        waitUntil(() -> dialog().findViewById(R.id.tv_audio_room_change) != null && dialog().isShowing());
        tap(dialog().findViewById(R.id.tv_audio_room_change));
        waitUntil(() -> dialog().findViewById(R.id.album) != null && dialog().isShowing());
        tap(dialog().findViewById(R.id.album));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // ImageIO encodes a real 8×8 JPEG, so the app gets bytes it can decode rather than an
        // empty file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        File picked = new File(room.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg.toByteArray());
        ShadowActivity screen = shadowOf(room);
        // The first pending request is the album pick, and it is answered with the picked file's
        // Uri.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the app starts a crop request naming its output file in EXTRA_OUTPUT;
        // the test writes the JPEG there itself before returning the result.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), jpeg.toByteArray());
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // coverOf stays null until the upload lands, hence the null check before comparing it with
        // the room's thumbnailUrl.
        waitUntil(() -> LiveSideEndpoints.coverOf(3003) != null && LiveSideEndpoints.coverOf(3003).equals(room.mLive.thumbnailUrl));
    }
}
