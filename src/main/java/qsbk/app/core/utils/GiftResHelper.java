/*
 * Tracks, in memory only, where gift animation resources were downloaded, through one lazily
 * created shared instance. Each resource key is a type prefix plus an ID, grouped under a
 * caller-supplied tag: isGiftResDownloaded(tag, type, id) registers the key in the tag's list, and
 * setGiftResDownloaded writes one path to every key in that list, so resources sharing a tag share
 * a file. A tag counts as downloading once two or more keys are registered, and
 * removeDownloadingGiftRes drops its list.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftResHelper {
    
    /**
     * Tag to its registered keys; copy-on-write lists let the loops below iterate while another
     * thread adds a key.
     */
    private final ConcurrentHashMap<String, List<String>> mGiftMd5Cache = new ConcurrentHashMap<>();
    /**
     * Key to downloaded path; every lookup method reads only this map.
     */
    private final ConcurrentHashMap<String, String> mGiftTagPathCache = new ConcurrentHashMap<>();
    private static GiftResHelper mInstance;
    
    private GiftResHelper() {
        // 清理SP中残留的礼物资源记录
        if (PrefKeys.INSTANCE.containsKey("express_1")) {
            // Runs only when preferences hold express_1; then every stored key starting with any
            // gift prefix is removed, other preferences are kept.
            final Map<String, ?> all = PrefKeys.INSTANCE.getAll();
            if (all != null) {
                for (String key : all.keySet()) {
                    if (key.startsWith(GiftPrefKeys.KEY_GIFT_ANIM)
                            || key.startsWith(GiftPrefKeys.KEY_VIDEO_GIFT_ANIM)
                            || key.startsWith(GiftPrefKeys.KEY_ALPHA_VIDEO)
                            || key.startsWith(GiftPrefKeys.KEY_VIDEO_ALPHA_VIDEO)
                            || key.startsWith(GiftPrefKeys.KEY_MARKET_ANIM)
                            || key.startsWith(GiftPrefKeys.KEY_ENTER_ANIM)
                            || key.startsWith(GiftPrefKeys.KEY_SCENE_ANIM)
                            || key.startsWith(GiftPrefKeys.KEY_COMBO_ANIM)
                            || key.startsWith(GiftPrefKeys.KEY_EXPRESS_ANIM)) {
                        PrefKeys.INSTANCE.removeValue(key);
                    }
                }
            }
        }

    }
    
    public static GiftResHelper instance() {
        // The outer check skips locking once built; the inner one stops two threads that both saw
        // null from each creating an instance.
        if (mInstance == null) {
            synchronized (GiftResHelper.class) {
                if (mInstance == null) {
                    mInstance = new GiftResHelper();
                }
            }
        }
        
        return mInstance;
    }
    
    /**
     * 标记下载完成
     * 会在之前的下载中的md5列表中，循环覆盖下载完成的路径。后期只需要循环判断即可。
     * @param tag 礼物的tag，可参见 {@link #getGiftResPath(String)} 了解规则
     */
    public void setGiftResDownloaded(String tag, String animType, Object animId, String animPath) {
        // Plain concatenation: giftId_ with 5 gives giftId_5, a null animId gives giftId_null.
        String key = animType + animId;
        List<String> md5s = mGiftMd5Cache.get(tag);
        if (md5s == null) {
            md5s = new CopyOnWriteArrayList<String>();
        }
        if (!md5s.contains(key)) {
            md5s.add(key);
        }
        mGiftMd5Cache.put(tag, md5s);
        // Every key under the tag gets this path: if giftId_5 and enter_7 are registered under tag
        // t, both now resolve to animPath.
        for (String m : md5s) {
            mGiftTagPathCache.put(m, animPath);
        }
    }
    
    /**
     * 判断资源是否下载成功，并将资源加入该tag的下载中列表。
     * 判断逻辑：
     * 1. 判断是否下载完成
     * 2. 判断同tag下的其他资源是否已下载完成，是则复用其路径
     * 3. 新增到下载中
     * @param tag 礼物的tag，可参见 {@link #getGiftResPath(String)} 了解规则
     */
    public boolean isGiftResDownloaded(String tag, String animType, Object animId) {
        List<String> md5s = mGiftMd5Cache.get(tag);
        if (md5s == null) {
            md5s = new CopyOnWriteArrayList<String>();
        }
        
        String id = animType + animId;
        // A direct hit wins; otherwise the first sibling key with a path lends it to this key, so
        // the same file is reused.
        boolean downloaded = isGiftResDownloaded(id);
        if (!downloaded) {
            if (!md5s.isEmpty()) {
                for (String md5 : md5s) {
                    String animPath = getGiftResPath(md5);
                    if (!TextUtils.isEmpty(animPath)) {
                        downloaded = true;
                        mGiftTagPathCache.put(id, animPath);
                        break;
                    }
                }
            }
        }
        // 如果下载的资源不在下载中，则标记为下载中
        if (!md5s.contains(id)) {
            // Registered even when already downloaded, so a later setGiftResDownloaded for the tag
            // also overwrites this key's path.
            md5s.add(animType + animId);
        }
        mGiftMd5Cache.put(tag, md5s);
        return downloaded;
    }
    
    /**
     * 判断资源是否正在下载中
     * @param tag 礼物的tag，可参见 {@link #getGiftResPath(String)} 了解规则
     */
    public boolean isGiftResDownloading(String tag) {
        List<String> md5s = mGiftMd5Cache.get(tag);
        // A missing tag or a single key does not count; only a second resource waiting on the same
        // tag does.
        if (md5s != null && md5s.size() > 1) {
            return true;
        }
        return false;
    }
    
    /**
     * 移除下载中标记
     * @param tag 礼物的tag，可参见 {@link #getGiftResPath(String)} 了解规则
     */
    public void removeDownloadingGiftRes(String tag) {
        // Paths already written stay in the path cache, so downloaded checks still succeed.
        mGiftMd5Cache.remove(tag);
    }
    
    public boolean isGiftResDownloaded(String tag) {
        return !TextUtils.isEmpty(getGiftResPath(tag));
    }
    
    public boolean isGiftResDownloaded(String animType, Object animId) {
        return !TextUtils.isEmpty(getGiftResPath(animType, animId));
    }
    
    public String getGiftResPath(String animType, Object animId) {
        return getGiftResPath(animType + animId);
    }
    
    /**
     * 获取资源的下载路径
     * @param tag 资源的tag，比如{@link GiftPrefKeys}前缀加礼物的ID
     */
    public String getGiftResPath(String tag) {
        // Null for an unregistered key.
        return mGiftTagPathCache.get(tag);
    }

}
