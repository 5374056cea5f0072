/*
 * Turns A/B experiment values read from AppLog's remote config into app decisions: flags, button
 * wording and resource ids. Every lookup goes through getAbConfig, which logs the key and value,
 * with an empty-string default when none is given. The three accost getters each read the same
 * experiment again and map its three variants through parallel switches, so for a given value the
 * drawable, the text and the animation always match.
 */
package qsbk.app.live.utils;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;

import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.R;

public final class AbTestConfig {

    /**
     * Defaults to "", so a missing value matches none of the compared strings below.
     */
    private static String getAbConfig(String paramKey) {
        return getAbConfig(paramKey, "");
    }

    private static String getAbConfig(String paramKey, String defaultValue) {
        final String abConfig = AppLog.getAbConfig(paramKey, defaultValue);
        LogUtils.d("DataRangers", "getAbConfig " + paramKey + " -> " + abConfig);
        return abConfig;
    }

    public static boolean getCrystalConfig() {
        // True for every value except "crystal02", including a missing or empty one.
        return !TextUtils.equals(getAbConfig("crystal1201"), "crystal02");
    }

    public static String getOvoCallBtnTextConfig() {
        String text;
        // Only the test value gives "约会" (date); the control value or a missing one gives "通话"
        // (call).
        if (TextUtils.equals(getAbConfig("sayhi_0427"), "sayhi_0427_test")) {
            text = "约会";
        } else {
            text = "通话";
        }
        return text;
    }

    // region 一对一搭讪引导
    public static boolean getGuideDateConfig() {
        // A locally stored guide type overrides the experiment: when it is set, only "B" gives
        // false; when it is empty, only "weak1230" from the experiment gives false.
        final String ovoGuideType = PrefKeys.INSTANCE.getOvoGuideType();
        if (TextUtils.isEmpty(ovoGuideType)) {
            return !TextUtils.equals(getAbConfig("one2one1230"), "weak1230");
        } else {
            return !TextUtils.equals(ovoGuideType, "B");
        }
    }
    // endregion

    /**
     * control 搭讪
     * test1 打招呼
     * test2 点赞
     */
    interface AccostAbTest {
        /**
         * The three values must stay distinct because the switches below branch on them.
         */
        int ACCOST = 1;
        int SAY_HI = 3;
        int LIKE = 2;
    }

    private static int getOvoAccostType() {
        // Defaults to the control value; any value other than the two test values, including
        // control, maps to ACCOST. For example, "sayhi_button_0705_test2" maps to LIKE (2).
        String map = getAbConfig("sayhi_button_0705", "sayhi_button_0705_control");

        if (map.equals("sayhi_button_0705_test1")) {
            return AccostAbTest.SAY_HI;
        } else if (map.equals("sayhi_button_0705_test2")) {
            return AccostAbTest.LIKE;
        } else {
            return AccostAbTest.ACCOST;
        }
    }

    public static int getOvoAccostDrawableResId() {
        int type = getOvoAccostType();
        int res;
        switch (type) {
            case AccostAbTest.ACCOST:
                res = R.drawable.ic_ovo_list_item_start_accost;
                break;
            case AccostAbTest.SAY_HI:
                res = R.drawable.ic_ovo_list_item_start_say_hi;
                break;
            case AccostAbTest.LIKE:
                res = R.drawable.ic_ovo_list_item_start_like;
                break;
            // getOvoAccostType only returns the three constants, so this branch is not reached
            // through it.
            default:
                throw new RuntimeException("No Impl");
        }
        return res;
    }

    public static String getOvoAccostText() {
        int type = getOvoAccostType();
        String wording;
        switch (type) {
            case AccostAbTest.ACCOST:
                wording = "搭讪";
                break;
            case AccostAbTest.SAY_HI:
                wording = "打招呼";
                break;
            case AccostAbTest.LIKE:
                wording = "点赞";
                break;
            default:
                throw new RuntimeException("No Impl");
        }
        return wording;
    }

    public static int getOvoAccostAnimResId() {
        int type = getOvoAccostType();
        int res;
        switch (type) {
            case AccostAbTest.ACCOST:
                res = R.raw.ic_ovo_list_item_accost_to_im;
                break;
            case AccostAbTest.SAY_HI:
                res = R.raw.ic_ovo_list_item_say_hi_to_im;
                break;
            case AccostAbTest.LIKE:
                res = R.raw.ic_ovo_list_item_like_to_im;
                break;
            default:
                throw new RuntimeException("No Impl");
        }
        return res;
    }

    public static boolean isSwitchLivesA() {
        // A missing value defaults to control, so A is true; B is its exact negation, so exactly
        // one of the two is true.
        return TextUtils.equals(getAbConfig("slide_list_0708", "slide_list_0708_control"),
                "slide_list_0708_control");
    }

    public static boolean isSwitchLivesB() {
        return !isSwitchLivesA();
    }
}
