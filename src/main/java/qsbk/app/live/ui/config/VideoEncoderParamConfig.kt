/*
 * Produces encoder settings for a stream mode as a three-element array holding the resolution
 * code, bitrate and minimum bitrate. Each pairing of mode and quality has built-in defaults. These
 * are passed as fallbacks to PrefKeys lookups under a key derived from that pairing.
 * saveVideoEncoderParam writes under the same key, so saved values feed later reads. getResolution
 * and getVideoResolution convert between the resolution codes and labels such as "720P".
 */
package qsbk.app.live.ui.config

import qsbk.app.core.utils.PrefKeys
import qsbk.app.live.presenter.stream.trtc.TRTCCloudConstants

object VideoEncoderParamConfig {

    @JvmStatic
    fun getVideoEncoderParam(
        highQuality: Boolean,
        encoderMode: TRTCCloudConstants.VideoEncMode
    ): IntArray {
        var resolution: Int
        var videoBitrate: Int
        var minVideoBitrate: Int
        // Example: LIVE with highQuality gives 112, 1800 and 500, while PK without it gives 110,
        // 900 and 300; any mode not listed falls through to 110, 1300 and 200.
        when (encoderMode) {
            TRTCCloudConstants.VideoEncMode.MIC -> {
                resolution = 106
                videoBitrate = 500
                minVideoBitrate = 200
            }
            TRTCCloudConstants.VideoEncMode.PK -> {
                resolution = 110
                videoBitrate = if (highQuality) 1300 else 900
                minVideoBitrate = if (highQuality) 400 else 300
                if (highQuality) {
                    resolution = 112
                }
            }
            TRTCCloudConstants.VideoEncMode.LIVE -> {
                resolution = 110
                videoBitrate = if (highQuality) 1800 else 1300
                minVideoBitrate = if (highQuality) 500 else 400
                if (highQuality) {
                    resolution = 112
                }
            }
            TRTCCloudConstants.VideoEncMode.VIDEO_CHAT -> {
                resolution = 110
                videoBitrate = 1000
                minVideoBitrate = 200
            }
            else -> {
                resolution = 110
                videoBitrate = 1300
                minVideoBitrate = 200
            }
        }
        // Callers read the result by position: index 0 is the resolution, 1 the bitrate and 2 the
        // minimum bitrate.
        val cachedKey = getCachedKey(highQuality, encoderMode)
        return intArrayOf(
            PrefKeys.getVideoResolution(cachedKey, resolution),
            PrefKeys.getVideoBitrate(cachedKey, videoBitrate),
            PrefKeys.getVideoMinBitrate(cachedKey, minVideoBitrate)
        )
    }

    private fun getCachedKey(
        highQuality: Boolean,
        encoderMode: TRTCCloudConstants.VideoEncMode
    ): String {
        // Yields keys such as "hq_LIVE" or "sq_PK", so each pairing of quality and mode keeps its
        // own stored values.
        return "${if (highQuality) "hq" else "sq"}_${encoderMode.name}"
    }

    @JvmStatic
    fun getResolution(videoResolution: String): Int {
        // Unrecognised labels fall back to 110, the code that getVideoResolution labels "540P".
        return when (videoResolution) {
            "270P" -> 106
            "360P" -> 108
            "540P" -> 110
            "720P" -> 112
            "1080P" -> 114
            else -> 110
        }
    }

    @JvmStatic
    fun saveVideoEncoderParam(
        highQuality: Boolean,
        encoderMode: TRTCCloudConstants.VideoEncMode,
        videoResolution: Int,
        videoBitrate: Int,
        minVideoBitrate: Int
    ) {
        val key = getCachedKey(highQuality, encoderMode)
        PrefKeys.setVideoResolution(key, videoResolution)
        PrefKeys.setVideoBitrate(key, videoBitrate)
        PrefKeys.setVideoMinBitrate(key, minVideoBitrate)
    }

    @JvmStatic
    fun getVideoResolution(resolution: Int): String {
        // Inverse of getResolution; unknown codes map to "540P", so a round trip through both
        // methods lands on one of the listed values.
        return when (resolution) {
            106 -> "270P"
            108 -> "360P"
            110 -> "540P"
            112 -> "720P"
            114 -> "1080P"
            else -> "540P"
        }
    }
}
