/*
 * Keeps the signed-in account's coin balance, package coins, user signature and remix uid in
 * memory, loading them from preferences when the shared instance is first created and writing each
 * change back. The setters for signature and uid ignore empty or non-positive values, so
 * clearAccount relies on private clear methods that remove the stored keys instead. The login flag
 * lives only in memory and is not restored on creation.
 */
package qsbk.app.live;

import android.text.TextUtils;

import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.PreferenceUtils;

public class DataHelper {
    private static DataHelper mInstance;

    private final String TAG = "DataHelper";

    private boolean login = false;

    private long balance = 0L;
    private long package_coin = 0L;
    private String userSig;

    private long remixUid;

    private DataHelper() {
        balance = PrefKeys.INSTANCE.getBalance();
        package_coin = PrefKeys.INSTANCE.getPackageCoin();
        userSig = PreferenceUtils.getInstance().getString("user_sig");
        remixUid = PreferenceUtils.getInstance().getLong("remix_uid", 0L);

    }

    /**
     * The first call builds the instance, which runs the preference reads in the constructor.
     */
    public static DataHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DataHelper();
        }
        return mInstance;
    }

    public long getBalance() {
        // Negative stored values read as zero, e.g. a balance of -5 returns 0.
        return balance <= 0L ? 0L : balance;
    }

    public long getPackageCoin() {
        return package_coin <= 0L ? 0L : package_coin;
    }

    /**
     * Stores the raw values, negatives included, and persists both, so the getters are where
     * clamping happens.
     */
    public void setBalance(long balance, long package_coin) {
        this.balance = balance;
        this.package_coin = package_coin;
        PrefKeys.INSTANCE.setBalance(balance);
        PrefKeys.INSTANCE.setPackageCoin(package_coin);
    }

    public String getUserSig() {
        return userSig;
    }

    /**
     * Empty or null input leaves the current signature unchanged, so clearing goes through
     * clearUserSig.
     */
    public void setUserSig(String userSig) {
        if (!TextUtils.isEmpty(userSig)) {
            this.userSig = userSig;
            PreferenceUtils.getInstance().putString("user_sig", userSig);
        }
    }

    private void clearUserSig() {
        this.userSig = null;
        PreferenceUtils.getInstance().removeKey("user_sig");
    }

    public long getRemixUid() {
        return remixUid;
    }

    public void setRemixUid(long uid) {
        // Logged before the check, so rejected values still appear in the log.
        LogUtils.d(TAG, "setRemixUid uid " + this.remixUid + " -> " + uid);
        // Zero or negative uids are ignored, keeping the last valid uid.
        if (uid > 0) {
            this.remixUid = uid;
            PreferenceUtils.getInstance().putLong("remix_uid", this.remixUid);
        }
    }

    private void clearRemixUid() {
        this.remixUid = 0L;
        PreferenceUtils.getInstance().removeKey("remix_uid");
    }

    public boolean isUserLogin() {
        return login;
    }

    public void setUserLogin(boolean login) {
        this.login = login;
    }

    public void clearAccount() {
        LogUtils.d(TAG, "clear account data");
        // Balances are persisted as zero rather than removed from preferences.
        setBalance(0L, 0L);

        clearRemixUid();
        clearUserSig();
        login = false;
    }
}
