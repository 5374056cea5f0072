/*
 * Keeps the signed-in account and the coin figures in the user preferences file, and opens the
 * app's screens through ARouter routes. getUser reads the stored user once and keeps it in memory,
 * and setUser updates memory and storage together. setAppUser turns the me tab's account into a
 * core User and stores the session token. isLogin counts the user as signed in only when a user
 * and a non-empty token are both present. The navigation methods each build a route, attach extras
 * and navigate.
 */
package qsbk.app.core.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.stat.StatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;

/**
 * The app's UserInfoProvider: the signed-in user, token and balances are kept in PrefKeys' user
 * file, and the app's screens are opened through their routes.
 */
public class AppUserInfoProvider implements UserInfoProvider {

    /**
     * One stats service, obtained when the provider is built; getStatService hands back this same
     * instance on every call.
     */
    private final StatService mStatService = qsbk.app.stat.RemixStatService.getInstance();
    /**
     * In-memory copy of the stored user. Both getUser and setUser are synchronized on this
     * provider, so reads and writes of it do not interleave.
     */
    private User mUser;

    @Override
    public synchronized User getUser() {
        // The stored JSON is parsed only while the cache is empty. If nothing is stored, the cache
        // stays null and the preferences are read again on the next call.
        if (mUser == null) {
            String json = PrefKeys.INSTANCE.getUser();
            if (!TextUtils.isEmpty(json)) {
                mUser = AppUtils.fromJson(json, User.class);
            }
        }
        return mUser;
    }

    @Override
    public synchronized void setUser(User user) {
        mUser = user;
        // Signing out writes an empty string rather than removing the entry, so a later getUser
        // finds it empty and returns null. The token is cleared only on sign-out; a non-null user
        // leaves the stored token for the caller to set.
        PrefKeys.INSTANCE.setUser(user == null ? "" : AppUtils.toJson(user));
        if (user == null) {
            PrefKeys.INSTANCE.setToken("");
        }
    }

    /**
     * Takes the user signed in on the me tab (null when signed out) as the live, one-to-one and pay
     * sides' user: the same account (its ids, name and avatar) and the session's token.
     */
    public void setAppUser(qsbk.app.model.me.UserInfo info) {
        User user = null;
        // Only a non-empty, all-digit user id makes a User. For example, "12345" sets id, originId
        // and platformId to 12345. An empty or non-numeric id, or a null info, leaves user null,
        // so the next step signs out.
        if (info != null && !TextUtils.isEmpty(info.userId) && TextUtils.isDigitsOnly(info.userId)) {
            user = new User();
            user.id = user.originId = user.platformId = Long.parseLong(info.userId);
            user.nickId = info.userId;
            user.origin = qsbk.app.core.utils.Constants.SOURCE;
            user.name = info.userName;
            user.headUrl = user.avatar = qsbk.app.utils.QbImageHelper.absoluteUrlOfMediumUserIcon(info);
        }
        // setUser runs first because, for a null user, it clears the token. The token is then
        // written only for a real user, after the user is stored.
        setUser(user);
        if (user != null) {
            PrefKeys.INSTANCE.setToken(info.token);
        }
    }

    @Override
    public String getToken() {
        return PrefKeys.INSTANCE.getToken();
    }

    @Override
    public boolean isLogin() {
        // Both conditions are needed. A cached user whose token has been cleared counts as signed
        // out.
        return getUser() != null && !TextUtils.isEmpty(getToken());
    }

    @Override
    public long getBalance() {
        return PrefKeys.INSTANCE.getBalance();
    }

    @Override
    public long getPackageCoin() {
        return PrefKeys.INSTANCE.getPackageCoin();
    }

    @Override
    public void setBalance(long balance, long packageCoin) {
        // Each figure is checked on its own. For example, setBalance(-1, 50) keeps the current
        // balance and stores 50 package coins.
        if (balance >= 0) {
            PrefKeys.INSTANCE.setBalance(balance);
        }
        if (packageCoin >= 0) {
            PrefKeys.INSTANCE.setPackageCoin(packageCoin);
        }
    }

    @Override
    public int getLevel() {
        // Read from the "level" key of the user file; the value is 0 until setLevel has stored
        // one.
        return PrefKeys.INSTANCE.getValue("level", 0, PrefKeys.USER_FILE_NAME);
    }

    @Override
    public void setLevel(int level) {
        PrefKeys.INSTANCE.setValue("level", level, PrefKeys.USER_FILE_NAME);
    }

    @Override
    public StatService getStatService() {
        return mStatService;
    }

    @Override
    public void toLogin(Activity activity, int requestCode) {
        ARouter.getInstance().build(ARouterConstants.Path.User.LOGIN).navigation(activity, requestCode);
    }

    @Override
    public void toMain(Activity activity) {
        ARouter.getInstance().build(ARouterConstants.Path.Home.TAB).navigation(activity);
    }

    @Override
    public void toMain(Activity activity, String tab) {
        ARouter.getInstance().build(ARouterConstants.Path.Home.TAB)
                .withString(ARouterConstants.Param.Home.TAB, tab).navigation(activity);
    }

    @Override
    public void toMain(Activity activity, String tab, String subTab) {
        ARouter.getInstance().build(ARouterConstants.Path.Home.TAB).withString(ARouterConstants.Param.Home.TAB, tab)
                .withString(ARouterConstants.Param.Home.SUB_TAB, subTab).navigation(activity);
    }

    @Override
    public void toPay(Activity activity, int requestCode) {
        // Opens the recharge screen with a null "from" extra.
        toPay(activity, null, requestCode);
    }

    @Override
    public void toPay(Activity activity, String from, int requestCode) {
        ARouter.getInstance().build(ARouterConstants.Path.Pay.RECHARGE)
                .withString(ARouterConstants.Param.Common.FROM, from).navigation(activity, requestCode);
    }

    @Override
    public void toWithdraw(Activity activity) {
        ARouter.getInstance().build(ARouterConstants.Path.Pay.WITHDRAW).navigation(activity);
    }

    @Override
    public void toAuth(Activity activity) {
        ARouter.getInstance().build(ARouterConstants.Path.User.MOBILE_BIND).navigation(activity);
    }

    @Override
    public void toEdit(Activity activity) {
        ARouter.getInstance().build(ARouterConstants.Path.User.EDIT).navigation(activity);
    }

    @Override
    public void toMobileBind(Activity activity) {
        ARouter.getInstance().build(ARouterConstants.Path.User.MOBILE_BIND).navigation(activity);
    }

    @Override
    public void toUserPage(Activity activity, User user) {
        ARouter.getInstance().build(ARouterConstants.Path.User.DETAIL)
                .withString(ARouterConstants.Param.User.ID, user.getOriginIdStr())
                .withSerializable(ARouterConstants.Param.User.USER, user).navigation(activity);
    }

    @Override
    public void toLive(Activity activity, String userId, long source, String type) {
        ARouter.getInstance().build(ARouterConstants.Path.Live.DETAIL)
                .withString(ARouterConstants.Param.User.ID, userId)
                .withLong(ARouterConstants.Param.User.SOURCE, source)
                .withString(ARouterConstants.Param.Common.TYPE, type)
                .navigation(activity);
    }

    @Override
    public void toLive(Activity activity, CommonVideo video, String from, int toRoomAt, int position, String isFrom) {
        if (video != null && video.isAudioRoom()) {
            // an audio room opens its own screen, which reads the room as "live" and its anchor as
            // "userId"
            ARouter.getInstance().build(ARouterConstants.Path.Audio.DETAIL)
                    .withSerializable("live", video)
                    .withString(ARouterConstants.Param.User.ID, video.author.getOriginIdStr())
                    .navigation(activity);
            return;
        }
        // A null video also takes this route, and the screen receives null as its data. toRoomAt
        // and isFrom are passed under literal keys, so the receiving screen must read these exact
        // names.
        ARouter.getInstance().build(ARouterConstants.Path.Live.DETAIL)
                .withSerializable(ARouterConstants.Param.Common.DATA, video)
                .withString(ARouterConstants.Param.Common.FROM, from)
                .withInt(ARouterConstants.Param.Common.POS, position)
                .withInt("toRoomAt", toRoomAt)
                .withString("isFrom", isFrom)
                .navigation(activity);
    }

    @Override
    public void toShare(Activity activity, CommonVideo video, String from) {
        ARouter.getInstance().build(ARouterConstants.Path.Live.SHARE)
                .withSerializable(ARouterConstants.Param.Common.DATA, video)
                .withString(ARouterConstants.Param.Common.FROM, from)
                .navigation(activity);
    }

    @Override
    public void networkRequest(String key, qsbk.app.core.net.Callback callback) {
        // Only the "liveDetail" key makes a request, a GET whose result goes to callback and which
        // is tagged with the key. Any other key makes no request and never calls callback.
        if ("liveDetail".equals(key)) {
            qsbk.app.core.net.NetRequest.getInstance().get("https://live.example/v1/live/detail", callback, key);
        }
    }

    @Override
    public void toUserGiftRank(Activity activity, User user, boolean isAnchor, long giftCount) {
        ARouter.getInstance().build(ARouterConstants.Path.Live.GIFT_RANK)
                .withSerializable(ARouterConstants.Param.User.USER, user)
                .withBoolean("isAnchor", isAnchor)
                .withLong("giftCount", giftCount)
                .navigation(activity);
    }

    @Override
    public void toPreviewImage(Activity activity, java.util.ArrayList<qsbk.app.core.model.Gallery> galleries, int position, int requestCode) {
        // Navigating with requestCode starts the preview for a result, so the result comes back to
        // this activity's onActivityResult.
        ARouter.getInstance().build(ARouterConstants.Path.Web.PREVIEW_IMAGE)
                .withSerializable("galleries", galleries)
                .withInt("position", position)
                .navigation(activity, requestCode);
    }
}
