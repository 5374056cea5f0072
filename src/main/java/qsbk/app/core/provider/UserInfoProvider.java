package qsbk.app.core.provider;

import android.app.Activity;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.stat.StatService;

/**
 * What core needs from the app about the signed-in user, and the app's screens that core sends
 * the user to. The app registers one through AppUtils.setUserInfoProvider.
 */
public interface UserInfoProvider {

    /** The signed-in user, or null. */
    User getUser();

    /** Keeps the signed-in user; null signs out. */
    void setUser(User user);

    String getToken();

    boolean isLogin();

    long getBalance();

    long getPackageCoin();

    /** Keeps the coin balances; a negative value leaves that balance as it was. */
    void setBalance(long balance, long packageCoin);

    int getLevel();

    void setLevel(int level);

    StatService getStatService();

    void toLogin(Activity activity, int requestCode);

    void toMain(Activity activity);

    void toMain(Activity activity, String tab);

    /** The main screen on tab, and on subTab within it. */
    default void toMain(Activity activity, String tab, String subTab) {
        toMain(activity, tab);
    }

    void toPay(Activity activity, int requestCode);

    void toPay(Activity activity, String from, int requestCode);

    void toWithdraw(Activity activity);

    void toAuth(Activity activity);

    void toEdit(Activity activity);

    void toMobileBind(Activity activity);

    default void toMobileBind(Activity activity, int from) {
        toMobileBind(activity);
    }

    void toUserPage(Activity activity, User user);

    default void toUserPage(Activity activity, User user, String from) {
        toUserPage(activity, user);
    }

    /** Opens the room of the user (origin id and origin); type tells live, audio or user apart. */
    void toLive(Activity activity, String userId, long source, String type);

    default void toLive(Activity activity, String userId, long source) {
        toLive(activity, userId, source, null);
    }

    default void toLive(Activity activity, CommonVideo video) {
        toLive(activity, video, null, 0, 0, null);
    }

    void toLive(Activity activity, CommonVideo video, String from, int toRoomAt, int position, String isFrom);

    void toShare(Activity activity, CommonVideo video, String from);

    default void toShare(Activity activity, CommonVideo video) {
        toShare(activity, video, null);
    }

    /** Shares the room straight to the channel shareType (a share item's result code). */
    default void toShare(Activity activity, CommonVideo video, int shareType) {
        toShare(activity, video, String.valueOf(shareType));
    }

    /** A request the app makes on behalf of a part, named by its key (liveDetail: a room's detail). */
    void networkRequest(String key, qsbk.app.core.net.Callback callback);

    /** The gift rank of a user (an anchor: what it received). */
    void toUserGiftRank(Activity activity, User user, boolean isAnchor, long giftCount);

    /** The pictures, from position (-1: the first). */
    void toPreviewImage(Activity activity, java.util.ArrayList<qsbk.app.core.model.Gallery> galleries, int position, int requestCode);
}
