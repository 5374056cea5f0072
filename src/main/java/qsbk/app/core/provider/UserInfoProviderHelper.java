/*
 * Offers static shortcuts over the app-wide user-info provider held by AppUtils. Each accessor
 * fetches the current User again on every call and returns a fixed default when there is none. The
 * toLive overloads fill in default arguments and then hand off to the provider.
 */
package qsbk.app.core.provider;

import android.app.Activity;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.Constants;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.LocaleUtil;

public final class UserInfoProviderHelper {

    private UserInfoProviderHelper() {
    }

    public static UserInfoProvider get() {
        return AppUtils.getInstance().getUserInfoProvider();
    }

    public static User getUser() {
        return get().getUser();
    }

    public static long getUserId() {
        User user = getUser();
        // Returns the origin id, the same value as getUserOriginId, or 0 when no user is signed
        // in.
        return user != null ? user.getOriginId() : 0;
    }

    public static String getUserIdStr() {
        return String.valueOf(getUserId());
    }

    public static long getUserOrigin() {
        User user = getUser();
        // With no user, this falls back to Constants.SOURCE rather than 0.
        return user != null ? user.getOrigin() : Constants.SOURCE;
    }

    public static String getUserOriginStr() {
        return String.valueOf(getUserOrigin());
    }

    public static long getUserOriginId() {
        User user = getUser();
        return user != null ? user.getOriginId() : 0;
    }

    public static String getUserOriginIdStr() {
        return String.valueOf(getUserOriginId());
    }

    public static long getUserPlatformId() {
        User user = getUser();
        return user != null ? user.getPlatformId() : 0;
    }

    public static String getUserPlatformIdStr() {
        return String.valueOf(getUserPlatformId());
    }

    public static String getRemixUid() {
        User user = getUser();
        // With no user, this returns the string "0" rather than an empty string.
        return user != null ? user.getRemixUid() : "0";
    }

    public static String getUserName() {
        User user = getUser();
        return user != null ? user.name : "";
    }

    public static String getUserAvatar() {
        User user = getUser();
        return user != null ? user.getAvatar() : "";
    }

    public static String getToken() {
        return get().getToken();
    }

    public static String getIMToken() {
        // For a token "abc", the result is "abc$android$" followed by the app version, "$" and the
        // app language. A null token becomes the text "null".
        return getToken() + "$android$" + DeviceUtils.getAppVersion() + "$" + LocaleUtil.getAppLanguage();
    }

    public static String getUserSig() {
        User user = UserInfoProviderHelper.getUser();
        return user != null ? user.trtcUserSig : "";
    }

    public static void toLive(Activity activity, CommonVideo video, int position) {
        // Passes isFrom as null, so the call lands in the six-argument form with from null and
        // toRoomAt 0.
        toLive(activity, video, position, null);
    }

    public static void toLive(Activity activity, CommonVideo video, String from, int toRoomAt, int position) {
        // Unlike the four-argument overload, this one passes isFrom as an empty string, not null.
        toLive(activity, video, from, toRoomAt, position, "");
    }

    public static void toLive(Activity activity, CommonVideo video, int position, String isFrom) {
        toLive(activity, video, null, 0, position, isFrom);
    }

    /**
     * Every overload ends here, and the provider decides how the live room is opened.
     */
    public static void toLive(Activity activity, CommonVideo video, String from, int toRoomAt, int position, String isFrom) {
        get().toLive(activity, video, from, toRoomAt, position, isFrom);
    }

}
