// Stand-in for the TRTC SDK (com.tencent.trtc), which no registry serves: the constants and
// parameter types the app passes, with no device or stream behind them.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_LIVE = 1;
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;
    public static final int TRTC_BEAUTY_STYLE_SMOOTH = 0;
    public static final int TRTC_GSENSOR_MODE_DISABLE = 0;
    public static final int TRTC_QUALITY_Excellent = 1;
    public static final int TRTC_QUALITY_Good = 2;
    public static final int TRTC_QUALITY_Poor = 3;
    public static final int TRTC_QUALITY_Bad = 4;
    public static final int TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3;
    public static final int TRTC_VIDEO_MIRROR_TYPE_AUTO = 0;
    public static final int TRTC_VIDEO_PIXEL_FORMAT_Texture_2D = 2;
    public static final int TRTC_VIDEO_QOS_CONTROL_SERVER = 1;
    public static final int TRTC_VIDEO_QOS_PREFERENCE_SMOOTH = 1;
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    /**
     * Only these fields are kept; TRTC's TRTCParams also has role, privateMapKey and businessInfo,
     * which code built against this stub cannot set.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
        public String streamId;
    }

    public static class TRTCSwitchRoomConfig {
        public String strRoomId;
        public String userSig;
    }

    public static class TRTCRenderParams {
        public int rotation;
        public int fillMode;
        public int mirrorType;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public int minVideoBitrate;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static class TRTCSpeedTestResult {
        public int quality;
    }

    public static class TRTCTexture {
        public int textureId;
    }

    /**
     * TRTC's frame also carries pixelFormat, bufferType and raw data, which this stub leaves out;
     * only a texture can be passed.
     */
    public static class TRTCVideoFrame {
        public TRTCTexture texture = new TRTCTexture();
        public int width;
        public int height;
        public int rotation;
        public long timestamp;
    }
}
