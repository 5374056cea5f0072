/*
 * Static helpers for one-to-one calls. They cover anchor state stored through PrefKeys (room id,
 * price, privilege, call-on-hold, camera), builders for the call requests, navigation to the call
 * page and background notifications. checkOvoAnchorStatus(OnFinished) refreshes that stored state
 * from the server, and the role checks read it back. A weak reference to the current call activity
 * lets forwarding be blocked while that page is still alive. The ...ReqBuilder methods return
 * unsent builders that the caller completes and sends with request().
 */
package qsbk.app.live.ui.ovo;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.arouter.NotificationService;
import qsbk.app.core.map.Location;
import qsbk.app.core.map.NearbyEngine;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NotificationUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

public class OvoHelper {

    private static final String TAG = "OvoHelper";

    /**
     * Weak, so the helper alone does not keep a finished activity from being collected; each
     * attachActivity call replaces it.
     */
    private static WeakReference<OvoBaseActivity> mOvoActivityWeakRef;

    public static void attachActivity(OvoBaseActivity ovoRoomActivity) {
        mOvoActivityWeakRef = new WeakReference<>(ovoRoomActivity);
    }

    /**
     * Returns false when nothing was attached, the activity was collected, or it is finishing.
     */
    public static boolean hasAttachedActivity() {
        if (mOvoActivityWeakRef == null) {
            return false;
        }
        OvoBaseActivity ovoRoomActivity = mOvoActivityWeakRef.get();
        return null != ovoRoomActivity && !ovoRoomActivity.isFinishing();
    }

    /**
     * 当前有未结束的1v1页面时拦截转发并提示
     *
     * @return true 表示已拦截
     */
    public static boolean onInterceptForward() {
        // The toast is shown only when forwarding is intercepted.
        boolean intercept = hasAttachedActivity();
        if (intercept) {
            ToastUtil.Short(R.string.live_ovo_can_not_forward);
        }
        return intercept;
    }

    public static long getRoomId() {
        return PrefKeys.INSTANCE.getOvoRoomId();
    }

    public static void updateRoomId(long roomId) {
        PrefKeys.INSTANCE.setOvoRoomId(roomId);
    }

    /**
     * Requires login and a stored privilege above 0.
     */
    public static boolean isAnchor() {
        // 已登录且有主播权限
        return UserInfoProviderHelper.get().isLogin() && hasPrivilege();
    }

    /**
     * Checks only login and a stored room id above 0; privilege is not checked.
     */
    public static boolean isOnlineAnchor() {
        // 正在开播中
        return UserInfoProviderHelper.get().isLogin() && (getRoomId() > 0);
    }

    /**
     * Only a room id of exactly 0 counts as not broadcasting, so a negative id is neither online
     * nor offline.
     */
    public static boolean isOfflineAnchor() {
        // 未开播
        return isAnchor() && (getRoomId() == 0);
    }

    public static void updateVideoChatPrice(int price) {
        PrefKeys.INSTANCE.setOvoPrice(price);
    }

    public static int getVideoChatPrice() {
        return PrefKeys.INSTANCE.getOvoPrice();
    }


    public static int getVideoChatCharmingPrice() {
        // For example, a stored price of 10 gives 50.
        return getVideoChatPrice() * 5; // 魅力价=5*价格
    }

    public static void updatePrivilege(int privilege) {
        PrefKeys.INSTANCE.setOvoPrivilege(privilege);
    }

    public static boolean isCallOnHold() {
        return PrefKeys.INSTANCE.getOvoCallOnHoldOfBoolean();
    }

    /** Counts the changes of call-on-hold, so that a status asked for before a change doesn't undo it. */
    private static int sCallOnHoldChanges;

    public static void updateCallOnHold(int callOnHold) {
        // The counter goes up before the value is stored, so a status request already in flight
        // sees a different count and skips its own value.
        sCallOnHoldChanges++;
        PrefKeys.INSTANCE.setOvoCallOnHold(callOnHold);
    }

    public static boolean hasPrivilege() {
        return PrefKeys.INSTANCE.getOvoPrivilege() > 0;
    }

    public static boolean isCameraOpen(Context context) {
        // Without camera permission this returns false, whatever the stored flag says.
        if (!PermissionUtils.checkPermission(context, Manifest.permission.CAMERA)) {
            return false;
        }
        return PrefKeys.INSTANCE.getOvoCameraOpen();
    }

    public static void setCameraOpen(boolean open) {
        PrefKeys.INSTANCE.setOvoCameraOpen(open);
    }

    public static void navToOvoCall(Context context, final User user, final String from) {
        navToOvoCall(context, user, from, false);
    }

    public static void navToOvoCall(Context context, final User user, final String from, final boolean ignore) {
        // Online anchors skip the request and pass an Ovo carrying only the ignore flag; the
        // private overload then sets the author. Otherwise the status reply is parsed, and the
        // page opens only if parsing gives an Ovo.
        if (isOnlineAnchor()) { // 有房间ID时无需请求主播状态
            Ovo ovo = new Ovo();
            ovo.isIgnorePriceDialog = ignore;
            navToOvoCall(context, user, from, ovo);
        } else {
            checkOvoAnchorStatus(user, response -> {
                Ovo ovo = AppUtils.fromJson(response.toString(), new TypeToken<Ovo>() {
                });
                if (ovo != null) {
                    ovo.isIgnorePriceDialog = ignore;
                    navToOvoCall(context, user, from, ovo);
                }
            });
        }
    }

    /**
     * Sets the author from the caller only when it is missing, keeping one from the server, then
     * opens /ovo/detail with type 1 and the source tag.
     */
    private static void navToOvoCall(Context context, final User author, final String from, Ovo ovo) {
        if (ovo == null) {
            ovo = new Ovo();
            ovo.author = author;
        } else if (ovo.author == null) {
            ovo.author = author;
        }

        ARouter.getInstance().build("/ovo/detail")
                .withSerializable("data", ovo)
                .withInt("type", 1)
                .withString("from", from)
                .withTransition(R.anim.roll_up, R.anim.still_when_down)
                .navigation(context);
    }

    public static void checkOvoAnchorStatus(User user, NetworkRequestBuilder.OnSuccess onSuccess) {
        checkOvoAnchorStatusReqBuilder(user)
                .onSuccess(onSuccess)
                .request();
    }

    /**
     * Refreshes the current user's stored anchor state. With no user it only logs, and onFinished
     * never runs.
     */
    public static void checkOvoAnchorStatus(NetworkRequestBuilder.OnFinished onFinished) {
        User user = UserInfoProviderHelper.getUser();
        if (user != null) {
            // Takes a snapshot of the change counter. If updateCallOnHold runs while this request
            // is pending, the server's call-on-hold value is stale and is not stored; room id,
            // price and privilege are stored either way.
            int changesAsked = sCallOnHoldChanges;
            checkOvoAnchorStatusReqBuilder(user)
                    .onSuccess((NetworkRequestBuilder.OnSuccess) response -> {
                        Ovo ovo = AppUtils.getGson().fromJson(response.toString(), Ovo.class);
                        if (ovo != null) {
                            updateRoomId(ovo.roomId);
                            updateVideoChatPrice(ovo.price);
                            updatePrivilege(ovo.privilege);
                            if (changesAsked == sCallOnHoldChanges) {
                                updateCallOnHold(ovo.callOnHold);
                            }
                        }
                    })
                    .onFinished(onFinished)
                    .request();
        } else {
            LogUtils.e(TAG, "checkOvoAnchorStatus: user is null");
        }
    }

    public static NetworkRequestBuilder checkOvoAnchorStatusReqBuilder(User user) {
        // Silent and tagged, keyed by the user's platform id.
        return NetworkRequestBuilder.url("https://api.app.example/v1/onematch/anchor/info").get()
                .param("user_id", user.getPlatformIdStr())
                .tag("ovo_anchor_status")
                .isSilent(true);
    }

    public static NetworkRequestBuilder createOvoRoomReqBuilder() {
        // Uses the last saved location, which may be null, and the video chat type.
        return createOvoRoomReqBuilder(NearbyEngine.getLastSavedLocation(false), "video");
    }

    public static NetworkRequestBuilder createOvoRoomReqBuilder(Location location, String chatType) {
        return NetworkRequestBuilder.url("https://live.app.example/v1/onematch/create1v1").post()
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("source", UserInfoProviderHelper.getUserOriginStr());
                    params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                    // Location, latitude and longitude are sent only when there is a city. The
                    // chat type falls back to video when empty.
                    if (location != null && !TextUtils.isEmpty(location.city)) {
                        params.put("location", location.city);
                        params.put("lat", String.valueOf(location.latitude));
                        params.put("lon", String.valueOf(location.longitude));
                    }
                    params.put("chat_type", TextUtils.isEmpty(chatType) ? "video" : chatType);
                    return params;
                });
    }

    /**
     * Bound to the activity's lifecycle. The saving overlay calls go through runOnUiThread, and a
     * null activity skips them.
     */
    public static NetworkRequestBuilder ovoCallValidReqBuilder(BaseActivity activity, User anchor) {
        return NetworkRequestBuilder.url("https://live.app.example/v1/onematch/call/valid").get()
                .lifecycle(activity)
                .isSilent(true)
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                    params.put("source", UserInfoProviderHelper.getUserOriginStr());
                    if (anchor != null) {
                        params.put("query_source_id", anchor.getOriginIdStr());
                        params.put("query_source", anchor.getOriginStr());
                    }
                    return params;
                })
                .onPreExecute(() -> {
                    if (activity != null) {
                        activity.runOnUiThread(activity::showSavingDialog);
                    }
                })
                .onFinished(() -> {
                    if (activity != null) {
                        activity.runOnUiThread(activity::hideSavingDialog);
                    }
                });
    }

    public static void showOvoCallNotification(String title, String content) {
        // Notifies only while the app runs in the background and a NotificationService is
        // registered.
        if (AppUtils.getInstance().isAppRunInBackground()) {
            NotificationService notificationService = ARouter.getInstance().navigation(NotificationService.class);
            if (notificationService != null) {
                notificationService.notify(title, content);
            }
        }
    }

    public static void cancelOvoNotification() {
        NotificationUtils.cancelNotification(20000);
    }

    /**
     * Only builds the switch request with 1 or 0; the stored call-on-hold flag is not changed
     * here.
     */
    public static NetworkRequestBuilder switchCallOnHoldReqBuilder(boolean isOn) {
        LogUtils.d(TAG, "OVO-OPT:::switchCallOnHold: isOn = %b", isOn);
        return NetworkRequestBuilder.url("https://live.app.example/v1/onematch/call_on_hold/switch")
                .post()
                .tag("switch_call_on_hold")
                .params("source", UserInfoProviderHelper.getUserOriginStr())
                .params("source_id", UserInfoProviderHelper.getUserIdStr())
                .params("call_on_hold", isOn ? "1" : "0");
    }
}
