/*
 * Builds ExoPlayer instances for progressive media that all share one lazily created media source
 * factory, which loads over an OkHttp client using the app's user agent. The first createExoPlayer
 * call also creates that shared factory, and later players reuse it.
 */
package qsbk.app.core.media;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import okhttp3.OkHttpClient;

import qsbk.app.core.net.okhttp.OkHttpEventListenerFactory;
import qsbk.app.core.net.okhttp.OkHttpHelper;
import qsbk.app.core.utils.AppUtils;

public class ExoPlayerHelper {

    private static ProgressiveMediaSource.Factory mMediaSourceFactory;

    /**
     * The load control buffers between 50 and 60 seconds and needs 2.5 seconds to start or resume
     * after a rebuffer. It keeps no back buffer, and its time thresholds win over size limits.
     * Audio is tagged as movie media, and false leaves audio focus unhandled by the player.
     */
    public static SimpleExoPlayer createExoPlayer() {
        Context context = AppUtils.getInstance().getAppContext();
        //1.创建TrackSelector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        // Allows adaptive switching across several selections, mixed video MIME types and
        // non-seamless changes, and requests tunneling.
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder(context)
                .setAllowMultipleAdaptiveSelections(true)
                .setAllowVideoMixedMimeTypeAdaptiveness(true)
                .setAllowVideoNonSeamlessAdaptiveness(true)
                .setTunnelingEnabled(true));
        //2.创建ExoPlayer
        return new SimpleExoPlayer.Builder(context)
                .setMediaSourceFactory(createMediaSourceFactory())
                .setTrackSelector(trackSelector)
                .setLoadControl(new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(50000, 60000, 2500, 2500)
                        .setBackBuffer(0, true)
                        .setPrioritizeTimeOverSizeThresholds(true).build())
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_MOVIE)
                        .build(), false)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one factory. DefaultDataSourceFactory
     * serves local URIs itself and passes network URIs to the OkHttp source.
     */
    public static synchronized ProgressiveMediaSource.Factory createMediaSourceFactory() {
        if (mMediaSourceFactory == null) {
            OkHttpClient okHttpClient = OkHttpHelper.getLargeOkHttpClient(new OkHttpEventListenerFactory());
            mMediaSourceFactory = new ProgressiveMediaSource.Factory(
                    new DefaultDataSourceFactory(AppUtils.getInstance().getAppContext(),
                            new OkHttpDataSource.Factory(okHttpClient)
                                    .setUserAgent(getUserAgent())))
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy());
        }
        return mMediaSourceFactory;
    }

    public static String getUserAgent() {
        // Util.getUserAgent joins the given app name with the app version and the Android and
        // ExoPlayer details.
        return Util.getUserAgent(AppUtils.getInstance().getAppContext(), "remao");
    }
}
