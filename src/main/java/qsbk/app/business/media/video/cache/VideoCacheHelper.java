package qsbk.app.business.media.video.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qsbk.app.QsbkApp;
import qsbk.app.core.net.okhttp.OkHttpHelper;

/**
 * The disk cache of videos. Players read through it, and cache(url) loads the start of a video
 * ahead of time so that the next item in a list starts at once.
 */
public class VideoCacheHelper {
    private static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;
    /** How much of a video cache(url) loads ahead. */
    private static final long PRELOAD_BYTES = 512L * 1024;

    private static SimpleCache sCache;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private static synchronized SimpleCache getCache() {
        if (sCache == null) {
            File dir = new File(QsbkApp.mContext.getCacheDir(), "video-cache");
            sCache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
                    new StandaloneDatabaseProvider(QsbkApp.mContext));
        }
        return sCache;
    }

    /**
     * Reads through the cache and writes what it reads into it; the network is read through the
     * app's OkHttp client.
     */
    public static CacheDataSource.Factory getDataSourceFactory() {
        DataSource.Factory upstream = new DefaultDataSource.Factory(QsbkApp.mContext,
                new OkHttpDataSource.Factory(OkHttpHelper.getOkHttpClient()));
        return new CacheDataSource.Factory()
                .setCache(getCache())
                .setUpstreamDataSourceFactory(upstream)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * Loads the first part of the video into the cache in the background; failures are ignored,
     * the player loads it itself then.
     */
    public static void cache(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataSpec dataSpec = new DataSpec.Builder().setUri(Uri.parse(url)).setLength(PRELOAD_BYTES).build();
                    new CacheWriter(getDataSourceFactory().createDataSource(), dataSpec, null, null).cache();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
