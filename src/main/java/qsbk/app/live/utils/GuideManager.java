/*
 * Keeps a per-user record of which onboarding guides are done, as one int bitmask saved in private
 * SharedPreferences under the key state_<userId>. A lazily created singleton holds the current
 * user's mask and two in-memory flags for guides that are running now. The static wrappers send
 * every check and update through it. setState must run when the user changes, so that the old mask
 * is saved before the new one is loaded. isGuided tests bits, and setGuided ORs them in and writes
 * the result back. A separate static GiftHolder caches one gift's data.
 */
package qsbk.app.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.LogUtils;

public final class GuideManager {
    private static final String SP_NAME = "remix.guide";
    private static final String TAG = "GuideManager";
    /**
     * One bit per guide: LIVE is bit 0, QUICK_CHAT bit 1, the gift steps bits 2 to 9, OVO bit 10
     * and DATE bit 11.
     */
    public static final int LIVE = 1 << 0;
    public static final int QUICK_CHAT = 1 << 1;
    /**
     * Has the same value as QUICK_CHAT, so a reset or zero mask starts with the quick-chat guide
     * already counted as done.
     */
    private static final int INIT_STATE = 1 << 1;
    public static final int OVO = 1 << 10;
    public static final int DATE = 1 << 11;
    public static final int GIFT_GET_STRONG = 1 << 2;
    public static final int GIFT_GET_WEAK = 1 << 3;
    /**
     * Group masks: GIFT_GET covers bits 2-3, GIFT_SEND_WEAK covers bits 7-9 for the three weak
     * rounds, and GIFT covers bits 2-9.
     */
    public static final int GIFT_GET = 3 << 2;
    public static final int GIFT_CHOOSE_STRONG = 1 << 4;
    public static final int GIFT_CHOOSE_WEAK = 1 << 5;
    public static final int GIFT_CHOOSE = 3 << 4;
    public static final int GIFT_SEND_STRONG = 1 << 6;
    private static final int GIFT_SEND_WEAK_1 = 1 << 7;
    private static final int GIFT_SEND_WEAK_2 = 1 << 8;
    private static final int GIFT_SEND_WEAK_3 = 1 << 9;
    public static final int GIFT_SEND_WEAK = 7 << 7;
    public static final int GIFT_SEND = 15 << 6;
    public static final int GIFT = 255 << 2;
    /**
     * NONE is 0. ACTIONS is 0xFFF, all twelve bits, and as DEFAULT_STATE it is also what a user
     * with no stored mask reads as, meaning every guide is done.
     */
    public static final int NONE = INIT_STATE ^ INIT_STATE;
    public static final int ACTIONS = (1 << 12) - 1;
    private static final int DEFAULT_STATE = ACTIONS;
    private volatile static GuideManager INSTANCE = null;
    private int mState = DEFAULT_STATE;
    private boolean mGuidingQuickChat = false;
    private boolean mGuidingGift = false;

    private String getStateKey() {
        LogUtils.d(TAG, "getStateKey: mCurrentUserId = %d", mCurrentUserId);
        // A zero id is replaced by the logged-in user id and kept in the field, so the key uses
        // that id from then on.
        if (mCurrentUserId == 0L) {
            LogUtils.e(TAG, "getStateKey: mCurrentUserId is 0, backup to current user id");
            mCurrentUserId = UserInfoProviderHelper.getUserId();
        }
        return "state_" + mCurrentUserId;
    }

    private final SharedPreferences mSp;

    private long mCurrentUserId;

    /**
     * Double-checked locking on the volatile field. Keeping only the application context means the
     * singleton never holds an Activity.
     */
    public static GuideManager getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (GuideManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GuideManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    private GuideManager(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private void updateState(long newUserId) {
        // Save the outgoing mask before the id changes, because getStateKey reads mCurrentUserId.
        // This step is skipped when no positive id has been set yet.
        if (mCurrentUserId > 0) {
            mSp.edit().putInt(getStateKey(), mState).apply();
        }
        mCurrentUserId = newUserId;
        loadState();
        mGuidingQuickChat = false;
        mGuidingGift = false;
    }

    private void loadState() {
        int state = mSp.getInt(getStateKey(), DEFAULT_STATE);
        // A stored 0 becomes INIT_STATE, so a loaded mask is never NONE.
        mState = state == NONE ? INIT_STATE : state;
    }

    private boolean isGuided(int action) {
        if (action == NONE) {
            LogUtils.d(TAG, "isGuided: action is NONE, and return false immediately");
            return false;
        }
        if (mState == DEFAULT_STATE) {
            LogUtils.d(TAG, "isGuided: all actions had be done, just return true");
            return true;
        }
        // Reload when the mask is empty or no user has been set yet.
        if (mState == NONE || mCurrentUserId == 0) {
            loadState();
        }
        // Every bit of action must be set: for LIVE | OVO, a mask holding only LIVE gives false.
        boolean result = (mState & action) == action;
        LogUtils.d(TAG, "isGuided: action = %s, state = %s, result = %b", printBinaryString(action), printBinaryString(mState), result);
        return result;
    }

    private void setGuided(int action) {
        // NONE means restart: the mask becomes INIT_STATE and is saved at once.
        if (action == NONE) {
            mState = INIT_STATE;
            mSp.edit().putInt(getStateKey(), mState).apply();
            LogUtils.d(TAG, "setGuided: action is 0, update sp and return");
            return;
        }
        // No write when the bits are already set. With ACTIONS, this skips a mask that is already
        // all done.
        if ((mState & action) == action) {
            LogUtils.d(TAG, "setGuided: mState = %s, action = %s have be done, just return", printBinaryString(mState), printBinaryString(action));
            return;
        }
        if (mState == NONE) {
            loadState();
        }
        LogUtils.d(TAG, "setGuided: mState = %s, action = %s", printBinaryString(mState), printBinaryString(action));
        mState |= action;
        mSp.edit().putInt(getStateKey(), mState).apply();
        LogUtils.d(TAG, "setGuided: result = %s", printBinaryString(mState));
    }

    public boolean isGuidingQuickChat() {
        return mGuidingQuickChat;
    }

    public void setGuidingQuickChat(boolean guidingQuickChat) {
        this.mGuidingQuickChat = guidingQuickChat;
    }

    public boolean isGuidingGift() {
        return mGuidingGift;
    }

    public void setGuidingGift(boolean guidingGift) {
        this.mGuidingGift = guidingGift;
    }

    public boolean isGuiding() {
        // A guide counts as running only while not every guide is done and a session flag is set.
        // The flags are not persisted, and updateState clears them.
        return mState != DEFAULT_STATE && (isGuidingQuickChat() || isGuidingGift());
    }


    /**
     * 保存之前用户的引导状态，并切换到当前用户的引导状态
     *
     * @param context  ctx
     * @param newUserId 当前用户id
     */
    public static void setState(Context context, long newUserId) {
        getDefault(context).updateState(newUserId);
    }

    /**
     * true resets the new user's guides to INIT_STATE; false marks all twelve bits as done.
     */
    public static void setState(Context context, long newUserId, boolean state) {
        getDefault(context).updateState(newUserId);
        getDefault(context).setGuided(state ? NONE : ACTIONS);
    }

    private static boolean isGuided(Context context, int action) {
        return getDefault(context).isGuided(action);
    }

    private static void setGuided(Context context, int action) {
        getDefault(context).setGuided(action);
    }

    public static boolean isLiveAndOvoGuided(Context context) {
        return isGuided(context, LIVE | OVO);
    }

    public static boolean isLiveGuided(Context context) {
        return isGuided(context, LIVE);
    }

    public static void setLiveGuided(Context context) {
        setGuided(context, LIVE);
    }

    public static boolean isOvoGuided(Context context) {
        return isGuided(context, OVO);
    }

    public static void setOvoGuided(Context context) {
        setGuided(context, OVO);
    }

    public static boolean isDateGuided(Context context) {
        return isGuided(context, DATE);
    }

    public static void setDateGuided(Context context) {
        setGuided(context, DATE);
    }

    public static boolean isQuickChatGuided(Context context) {
        return isGuided(context, QUICK_CHAT);
    }

    public static void setQuickChatGuided(Context context) {
        setGuided(context, QUICK_CHAT);
    }

    public static boolean isGiftGuided(Context context, boolean isStrongGuide) {
        return isGetGiftGuided(context, isStrongGuide) && isChooseGiftGuided(context, isStrongGuide) && isSendGiftGuided(context, isStrongGuide);
    }

    public static boolean isGetGiftGuided(Context context, boolean isStrongGuide) {
        return isGuided(context, isStrongGuide ? GIFT_GET_STRONG : GIFT_GET_WEAK);
    }

    public static void setGetGiftGuided(Context context, boolean isStrongGuide) {
        setGuided(context, isStrongGuide ? GIFT_GET_STRONG : GIFT_GET_WEAK);
    }

    public static boolean isChooseGiftGuided(Context context, boolean isStrongGuide) {
        return isGuided(context, isStrongGuide ? GIFT_CHOOSE_STRONG : GIFT_CHOOSE_WEAK);
    }

    public static void setChooseGiftGuided(Context context, boolean isStrongGuide) {
        setGuided(context, isStrongGuide ? GIFT_CHOOSE_STRONG : GIFT_CHOOSE_WEAK);
    }

    public static boolean isSendGiftGuided(Context context, boolean isStrongGuide) {
        return isGuided(context, isStrongGuide ? GIFT_SEND_STRONG : GIFT_SEND_WEAK);
    }

    public static void setSendGiftGuided(Context context, boolean isStrongGuide) {
        if (isStrongGuide) {
            setGuided(context, GIFT_SEND_STRONG);
            return;
        }
        // The weak send guide is recorded over three calls. The first sets bit 7, the second adds
        // bit 8, and the third sees bits 7 and 8 and sets all of 7-9, after which setGuided
        // returns early. isSendGiftGuided(false) is true only once all three bits are set. The
        // mask is read without reloading.
        int state = getDefault(context).mState;
        if ((state & GIFT_SEND_WEAK) == GIFT_SEND_WEAK) {
            setGuided(context, GIFT_SEND_WEAK);
            return;
        }
        if ((state & (GIFT_SEND_WEAK_1 | GIFT_SEND_WEAK_2)) == (GIFT_SEND_WEAK_1 | GIFT_SEND_WEAK_2)) {
            setGuided(context, GIFT_SEND_WEAK);
            return;
        }
        if ((state & GIFT_SEND_WEAK_1) == GIFT_SEND_WEAK_1) {
            setGuided(context, GIFT_SEND_WEAK_1 | GIFT_SEND_WEAK_2);
        } else {
            setGuided(context, GIFT_SEND_WEAK_1);
        }
    }

    /**
     * Strong is always round 1. Weak is round 4 once bits 7-9 are set, round 3 with bits 7 and 8,
     * and otherwise round 2. So after one weak send (bit 7 only), the round is still 2.
     */
    public static int getGiftGuideRound(Context context, boolean isStrongGuide) {
        if (isStrongGuide) {
            return 1;
        }
        int state = getDefault(context).mState;
        if ((state & GIFT_SEND_WEAK) == GIFT_SEND_WEAK) {
            return 4;
        }
        if ((state & (GIFT_SEND_WEAK_1 | GIFT_SEND_WEAK_2)) == (GIFT_SEND_WEAK_1 | GIFT_SEND_WEAK_2)) {
            return 3;
        }
        return 2;
    }

    private static String printBinaryString(int i) {
        // Returns the mask as binary text with '_' every four digits, counted from the right. Used
        // only in logs.
        return addCharForEveryXDigits(Integer.toBinaryString(i), 4, '_', false);
    }

    private static String addCharForEveryXDigits(String original, int numbersPerGroup, char groupDividerChar, boolean autoPadding) {
        if (original == null || original.length() == 0) {
            return original;
        }
        if (numbersPerGroup <= 0) {
            return original;
        }
        int n = original.length();
        int groupNumber;
        int paddingChar = 0;
        if (n > numbersPerGroup) {
            // The divider count is the number of groups minus one: 6 digits give 1, 8 give 1, and
            // 12 give 2.
            groupNumber = n / numbersPerGroup - (n % numbersPerGroup > 0 ? 0 : 1);
        } else {
            groupNumber = 0;
        }
        if (groupNumber > 0) {
            if (!autoPadding) {
                // Without autoPadding, the leading group is short so that the remaining groups
                // align on the right. paddingChar is how many digits the leading group lacks.
                if (n % numbersPerGroup != 0) {
                    paddingChar = numbersPerGroup - n % numbersPerGroup;
                }
            }
            for (int i = 0; i < groupNumber; i++) {
                int g = (i + 1);
                // Each insert shifts the text by one, so p adds i and the end index is i + n. For
                // example, "101101" gets p = 4 + 0 - 2 = 2 and becomes "10_1101".
                int p = g * numbersPerGroup + i - paddingChar;
                original = original.substring(0, p) + groupDividerChar + original.substring(p, i + n);
            }
        }
        return original;
    }

    /**
     * One process-wide cached gift. getGiftHolder returns null before any cacheGiftHolder call or
     * after resetGiftHolder, and each cacheGiftHolder call replaces the previous holder.
     */
    private static GiftHolder sGiftHolder = null;

    public static GiftHolder getGiftHolder() {
        return sGiftHolder;
    }

    public static void cacheGiftHolder(String giftUrl, long duration, long count) {
        LogUtils.d(TAG, "cacheGiftHolder: giftUrl = %s, duration = %d, count = %d", giftUrl, duration, count);
        sGiftHolder = new GiftHolder(giftUrl, duration, count);
    }

    public static void resetGiftHolder() {
        LogUtils.d(TAG, "resetGiftHolder() called");
        sGiftHolder = null;
    }

    public static class GiftHolder {
        public String giftUrl;
        public long duration;
        public long count;

        public GiftHolder(String giftUrl, long duration, long count) {
            this.giftUrl = giftUrl;
            this.duration = duration;
            this.count = count;
        }
    }
}
