/*
 * Turns image URI strings into Uri objects through a bounded memo, and asks Fresco whether an
 * image is in its bitmap memory cache or its main disk cache.
 */
package qsbk.app.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UiHelper {

    /**
     * file schemas
     */
    private static final String FILE_SCHEMA = "file://";

    private static final int MAX_CACHE_SIZE = 100;

    /**
     * Entries are kept in insertion order, so a lookup never refreshes an entry. The 101st
     * distinct key evicts the first one inserted.
     */
    private static final Map<String, Uri> sCacheUris = new LinkedHashMap<String, Uri>(MAX_CACHE_SIZE + 1){

        @Override
        public boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_CACHE_SIZE;
        }
    };

    /**
     * check the image either cached in memory or not. this is not accurate. only used to
     * layout size estimation.
     */
    public static boolean isInMemoryCache(String uri) {
        // Any throwable from parsing or from the pipeline gives false rather than propagating.
        try {
            Uri imgUri = get(uri);
            return Fresco.getImagePipeline().isInBitmapMemoryCache(imgUri);
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean isInMemoryCache(Uri uri) {
        try {
            return Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
        } catch (Throwable e) {
        }
        return false;
    }

    public static Uri get(String uri) {
        // parseUri never returns null (empty or null input gives Uri.EMPTY), so a miss here means
        // the key has not been parsed yet.
        Uri img = sCacheUris.get(uri);
        if (img == null) {
            img = parseUri(uri);
            sCacheUris.put(uri, img);
        }
        return img;
    }

    public static Uri parseUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return Uri.EMPTY;
        }

        if (uri.startsWith(FILE_SCHEMA)) {
            Uri parsed = Uri.parse(uri);
            File path = new File(parsed.getPath());
            if (!path.exists()) {
                path = new File(parsed.getEncodedPath());
            }
            return UriUtil.getUriForFile(path);
        }

        return Uri.parse(uri);
    }

    public static File getDiskCacheFile(String uri) {
        try {
            return getDiskCacheFile(Uri.parse(uri));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return  null;
    }

    public static File getDiskCacheFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        ImageRequest request = ImageRequest.fromUri(uri);
        // The key is built with Fresco's default factory from a fresh ImageRequest, so it matches
        // entries the pipeline stored under its default encoded key.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, AppUtils.getInstance().getAppContext());
        FileCache fileCache = ImagePipelineFactory.getInstance().getMainFileCache();
        BinaryResource resource = fileCache.getResource(cacheKey);
        // A null resource, or one not backed by a file, yields null.
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }
}
