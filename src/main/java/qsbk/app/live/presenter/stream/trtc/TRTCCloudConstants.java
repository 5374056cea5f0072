/*
 * Holds fixed TRTC settings: SDK app ids, a business id, beauty styles, the frame rate, and
 * resolution and bitrate presets for each streaming scene. sdkAppId() picks the app id at run
 * time, preferring a value stored in preferences over the built-in constants.
 */
package qsbk.app.live.presenter.stream.trtc;

import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.utils.PrefKeys;

/**
 * <p>
 * TRTC腾讯实时音视频传输相关常量：音视频分辨率，帧率，编码码率，sdkappid, bizid等
 * <p>
 */
public class TRTCCloudConstants {

    /**
     * TRTC SDKAPPID
     */
    public static final int TEST_SDK_APP_ID = 0; // 测试环境使用
    public static final int ONLINE_SDK_APP_ID = 0; // 线上环境使用
    public static final int BIZ_ID = 0;

    /**
     * 客户端美颜效果
     */
    public static final int BEAUTY_STYLE_SMOOTH = 0;   // 光滑
    public static final int BEAUTY_STYLE_NATURE = 1;   // 自然

    /**
     * A stored id only counts when it is above zero; zero or a negative value falls through to the
     * environment check, so the test or online constant is chosen by UrlSwitcher.
     */
    public static int sdkAppId() {
        int sdkAppId = PrefKeys.INSTANCE.getLiveTrtcAppId();
        if (sdkAppId > 0) {
            return sdkAppId;
        }
        return UrlSwitcher.isInTestEnvironment() ? TEST_SDK_APP_ID : ONLINE_SDK_APP_ID;
    }

    public static final int VIDEO_FPS = 15;

    public enum VideoEncMode {
        LIVE, // 直播
        MIC,  // 连麦
        PK,   // PK
        VIDEO_CHAT, // 视频聊天
    }

    /**
     * 直播分辨率
     */
    public interface LIVE_SD {
        int RESOLUTION = 110;
        /**
         * Each preset pairs a target BITRATE with a floor BITRATE_MIN, e.g. live SD 1300 down to
         * 400; the HD variant raises both (1800 and 500).
         */
        int BITRATE = 1300;
        int BITRATE_MIN = 400;

    }

    /**
     * 直播分辨率
     */
    public interface LIVE_HD {
        int RESOLUTION = 112;
        int BITRATE = 1800;
        int BITRATE_MIN = 500;
    }

    /**
     * PK 分辨率
     */
    public interface PK_SD {
        int RESOLUTION = 110;
        int BITRATE = 900;
        int BITRATE_MIN = 300;
    }

    /**
     * PK 分辨率
     */
    public interface PK_HD {
        int RESOLUTION = 112;
        int BITRATE = 1300;
        int BITRATE_MIN = 400;
    }

    /**
     * 连麦 分辨率
     */
    public interface MIC {
        int RESOLUTION = 106;
        int BITRATE = 500;
        int BITRATE_MIN = 200;
    }

    /**
     * 视频聊天 分辨率
     */
    public interface VIDEO_CHAT {
        int RESOLUTION = 110;
        int BITRATE = 1000;
        int BITRATE_MIN = 200;
    }

}
