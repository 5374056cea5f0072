/*
 * Keeps decoded animation frames in one process-wide LRU cache with string keys, limited by total
 * byte count to an eighth of the maximum heap. Entries hold soft references, so the garbage
 * collector may free a bitmap while its entry, and the size counted for it, stays in the cache
 * until evicted; reads of such an entry return null. The single shared instance comes from
 * instance().
 */
package qsbk.app.core.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

public class FrameAnimationCacheManager {

    private static FrameAnimationCacheManager mInstance;
    /**
     * A budget in bytes, since sizeOf counts each entry by its bitmap byte count; for example, a
     * 256 MB heap gives 33554432.
     */
    private static int mCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
    /**
     * One fiftieth of the budget, for example 671088 bytes for a 256 MB heap; it is only exposed
     * through getPicUpLimitSize.
     */
    private static int mPicUpLimit = mCacheSize / 50;

    public static int getPicUpLimitSize() {
        return mPicUpLimit;
    }

    private FrameAnimationCache mFrameAnimationCache = new FrameAnimationCache();

    private class FrameAnimationCache extends LruCache<String, SizeSoftReferenceBitmap> {
        private FrameAnimationCache() {
            this(mCacheSize);
        }

        private FrameAnimationCache(int size) {
            super(size);
        }

        @Override
        protected int sizeOf(String key, SizeSoftReferenceBitmap value) {
            return value.getSize();
        }
    }

    private class SizeSoftReferenceBitmap {
        private SoftReference<Bitmap> mBitmap;
        private int mSize;

        private SizeSoftReferenceBitmap(SoftReference<Bitmap> bitmap, int size) {
            mBitmap = bitmap;
            mSize = size;
        }

        private int getSize() {
            return mSize;
        }

        private SoftReference<Bitmap> getBitmap() {
            return mBitmap;
        }
    }

    private FrameAnimationCacheManager(){}

    public static synchronized FrameAnimationCacheManager instance() {
        if (mInstance == null) {
            mInstance = new FrameAnimationCacheManager();
        }
        return mInstance;
    }

    public Bitmap getBitmapFromCache(String picKey) {
        SizeSoftReferenceBitmap bitmap = mFrameAnimationCache.get(picKey);
        if (bitmap != null && bitmap.getBitmap() != null)
            return bitmap.getBitmap().get();
        return null;
    }

    public void addBitmapToCache(String picKey, Bitmap bitmap) {
        // bitmap must not be null, because its byte count is read here, and that size stays fixed
        // for the life of the entry.
        mFrameAnimationCache.put(picKey, new SizeSoftReferenceBitmap(new SoftReference<>(bitmap), bitmap.getByteCount()));
    }
}
