/*
 * Answers the VAP player's requests for the images and text it fuses into frames. Each answer is
 * chosen by the resource tag, and every exact tag is accepted with or without square brackets.
 * Subclasses supply the current LiveMessage and the anchor user, and both are read fresh on every
 * fetch. Images are loaded through the app's image provider cache. Unknown tags or missing data
 * return null, so every request gets exactly one callback. After playback, the bitmaps the player
 * held are recycled.
 */
package qsbk.app.live.widget.vap;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import qsbk.app.core.model.User;
import qsbk.app.core.provider.ImageProvider;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.model.LiveMessage;

public abstract class VapFetchResource implements IFetchResource {

    private final String TAG = "VapFetchResource";

    @Override
    public void fetchImage(@NonNull Resource resource, @NonNull Function1<? super Bitmap, Unit> result) {
        String tag = resource.getTag();
        LogUtils.d(TAG, "fetchImage " + tag);

        String imageUrl = null;
        // imgUser uses the message sender's avatar, and imgAnchor uses the avatar from getAnchor.
        if (TextUtils.equals(tag, "[imgUser]")|| TextUtils.equals(tag, "imgUser")) {
            LiveMessage message = getLiveMessage();
            if (message != null) {
                imageUrl = message.getUserAvatar();
            }
        } else if (TextUtils.equals(tag, "[imgAnchor]") || TextUtils.equals(tag, "imgAnchor")) {
            User user = getAnchor();
            if (user != null) {
                imageUrl = user.getAvatar();
            }
        }

        // The callback fires exactly once on each path: cache success, cache failure, or no URL.
        // Success may still deliver a null bitmap.
        if (!TextUtils.isEmpty(imageUrl)) {
            AppUtils.getInstance().getImageProvider()
                    .getCacheBitmap(AppUtils.getInstance().getAppContext(), imageUrl, new ImageProvider.BitmapCallback() {
                        @Override
                        public void call(@Nullable Bitmap bitmap) {
                            result.invoke(bitmap);
                            LogUtils.d(TAG, "fetchImage success " + tag + " -> bitmap " + (bitmap != null));
                        }

                        @Override
                        public void fail() {
                            result.invoke(null);
                            LogUtils.d(TAG, "fetchImage fail " + tag);
                        }
                    });
        } else {
            result.invoke(null);
            LogUtils.d(TAG, "fetchImage error: not match " + tag);
        }
    }

    @Override
    public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> function) {
        String tag = resource.getTag();
        LogUtils.d(TAG, "fetchText " + tag);

        LiveMessage message = getLiveMessage();
        // When there is no message, every text tag gets null, including textAnchor.
        if (message == null) {
            function.invoke(null);
            return;
        }

        if (TextUtils.equals(tag, "[textUser]") || TextUtils.equals(tag, "textUser")) {
            function.invoke(message.getUserName());
        } else if (TextUtils.equals(tag, "[textAnchor]") || TextUtils.equals(tag, "textAnchor")) {
            User anchor = getAnchor();
            function.invoke(anchor != null ? anchor.getName() : null);
        } else if (TextUtils.equals(tag, "[content]") || TextUtils.equals(tag, "content")) {
            function.invoke(message.getContent());
        } else if (TextUtils.equals(tag, "[textFamily]") || TextUtils.equals(tag, "textFamily")) {
            function.invoke(message.getMessageBadge());
        } else if (TextUtils.equals(tag, "[levelUser]") || TextUtils.equals(tag, "levelUser")) {
            // The level gets the prefix "LV.", so level 12 becomes "LV.12".
            function.invoke("LV." + message.getUserLevel());
        } else if (tag.startsWith("textUserContent")) {
            function.invoke(message.getUserName() + " " + message.getContent());
        } else if (tag.startsWith("textUserLevelContent")) {
            function.invoke("LV." + message.getUserLevel() + " " + message.getUserName() + " " + message.getContent());
        } else if (tag.startsWith("textUserLevel")) {
            function.invoke("LV." + message.getUserLevel() + " " + message.getUserName());
        } else {
            function.invoke(null);
        }
    }

    @Override
    public void releaseResource(@NonNull List<Resource> list) {
        LogUtils.d(TAG, "releaseResource " + list);

        // Each bitmap the player still holds is recycled, and null entries are skipped.
        for (Resource r : list) {
            Bitmap bitmap = r.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The return value can be null, and both fetch methods handle that case.
     */
    public abstract LiveMessage getLiveMessage();
    public abstract User getAnchor();
}
