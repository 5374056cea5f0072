package qsbk.app.me;

import qsbk.app.model.common.foundfragmentitem.FoundChicken;
import qsbk.app.model.common.foundfragmentitem.FoundGame;
import qsbk.app.model.me.RedDot;
import qsbk.app.utils.SharePreferenceUtils;

/**
 * The "found" games and videos that the me tab lists, kept for the whole process; the last answer
 * of the server is kept on disk so that the tab can show it when the server can't be reached.
 */
public class Found {
    private static final String KEY_CHICKEN_AND_GAME = "found_chicken_and_game";

    public static FoundGame foundStaticGame;
    public static FoundChicken foundStaticChicken;
    public static boolean foundGameHasTips;
    public static boolean foundChickenHasTips;
    public static RedDot dot;

    public static void setChickenAndGame(String json) {
        SharePreferenceUtils.setSharePreferencesValue(KEY_CHICKEN_AND_GAME, json);
    }

    public static String getChickenAndGame() {
        return SharePreferenceUtils.getSharePreferencesValue(KEY_CHICKEN_AND_GAME);
    }
}
