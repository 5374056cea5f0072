/*
 * Lets any screen pause the circle's audio player without holding it: this sends a local
 * ACTION_PAUSE broadcast. AudioPlayerManager's receiver calls pause() on any such broadcast and
 * does not read the tag.
 */
package qsbk.app.qycircle.audiotreehole.media;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AudioPlayerActivityHelper {
    public static final String ACTION_PAUSE = "qsbk.app.audio.PAUSE";

    /**
     * Asks the audio player to pause; tag says who asked.
     */
    public static void sendPauseBroadcast(Context context, String tag) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PAUSE);
        intent.putExtra("tag", tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
