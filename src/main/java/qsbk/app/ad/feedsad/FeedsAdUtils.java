package qsbk.app.ad.feedsad;

/**
 * Helpers shared by the ad flows.
 */
public class FeedsAdUtils {
    /**
     * A download starts without asking only on Wi-Fi; on a mobile network the user confirms first.
     * The network is the name HttpUtils.getNetwork gives.
     */
    public static boolean notNeedShowConfirm(String network) {
        return "WIFI".equalsIgnoreCase(network);
    }
}
