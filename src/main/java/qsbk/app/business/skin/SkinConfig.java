/*
 * Holds one process-wide flag, true by default, that tells whether the skin system may recolour
 * the status bar.
 */
package qsbk.app.business.skin;

/** Switches of the skin system. */
public class SkinConfig {

    private static boolean sCanChangeStatusColor = true;

    public static boolean isCanChangeStatusColor() {
        return sCanChangeStatusColor;
    }

    public static void setCanChangeStatusColor(boolean can) {
        sCanChangeStatusColor = can;
    }
}
