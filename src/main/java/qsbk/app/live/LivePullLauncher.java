package qsbk.app.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.model.live.Live;

/**
 * Opens a live room (LivePullActivity, route /live/detail) from outside the live screens: by the
 * anchor's user id, or by the room's id.
 */
public class LivePullLauncher {
    private final Context mContext;
    private final Bundle mExtras = new Bundle();

    private LivePullLauncher(Context context) {
        mContext = context;
    }

    public static LivePullLauncher from(Context context) {
        return new LivePullLauncher(context);
    }

    /** The anchor whose room opens. */
    public LivePullLauncher with(String userId) {
        mExtras.putString("userId", userId);
        return this;
    }

    /** The room by its id when isRoomId, else the anchor by the user id. */
    public LivePullLauncher with(String id, boolean isRoomId) {
        if (!isRoomId) {
            return with(id);
        }
        try {
            mExtras.putSerializable("live", CommonVideo.generate(Long.parseLong(id)));
        } catch (NumberFormatException e) {
            // not a room id: the anchor given, if any, decides
        }
        return this;
    }

    /** Where the anchor's account comes from. */
    public LivePullLauncher withSource(long userSource) {
        mExtras.putLong("userSource", userSource);
        return this;
    }

    public void launch(int requestCode) {
        mExtras.putInt("from", 2);
        if (mContext instanceof Activity) {
            ARouter.getInstance().build(ARouterConstants.Path.Live.DETAIL).with(mExtras).navigation((Activity) mContext, requestCode);
        } else {
            ARouter.getInstance().build(ARouterConstants.Path.Live.DETAIL).with(mExtras).navigation(mContext);
        }
    }

    /** Opens the room of a recommended live show. */
    public void doLaunch(int requestCode, Live live) {
        with(String.valueOf(live.liveId), true);
        if (live.author != null) {
            with(String.valueOf(live.author.id)).withSource(live.author.origin);
        }
        launch(requestCode);
    }
}
