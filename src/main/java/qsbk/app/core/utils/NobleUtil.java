/*
 * Keeps one shared instance that fetches the noble configuration and the user's noble status from
 * the network and holds both in memory. updateNobleInfo parses the config and starts loading each
 * level's medal bitmap into a concurrent map. It replaces the cached config only when the raw
 * response text changed. updateNobleStatus stores the per-level status map and copies an active
 * level and its expiry onto the current user. The getters read these caches and return null until
 * the matching update has succeeded.
 */
package qsbk.app.core.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import qsbk.app.core.model.NobleData;
import qsbk.app.core.model.NoblePrivilege;
import qsbk.app.core.model.NobleResponse;
import qsbk.app.core.model.NobleStatus;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.ImageProvider;

public class NobleUtil {
    /**
     * Synchronized lazy creation, so concurrent first calls still share a single instance.
     */
    public static synchronized NobleUtil instance(){
        if(mInstance == null){
            mInstance = new NobleUtil();
        }

        return mInstance;
    }
    private NobleUtil() {
        // Concurrent because image-provider callbacks put medals into this map while getNobleMedal
        // reads it, possibly from other threads.
        mNobleMedalDrawables = new ConcurrentHashMap<>();
    }

    public void updateNobleInfo(){
        updateNobleInfo(null);
    }

    public void updateNobleInfo(Callback callback){
        NetRequest.getInstance().get("https://live.example/noble_config", new Callback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                NobleResponse response = BaseResponseExKt.getResponse(baseResponse, new TypeToken<NobleResponse>() {
                });
                if(response != null){
                    for (NobleData nobleData : response.nobleDataMap.values()) {
                        // Medals are requested only for levels that have no drawable yet, so
                        // repeated config fetches don't reload them. A failed load leaves the slot
                        // empty, and the next update retries it.
                        if(mNobleMedalDrawables.get(nobleData.level) == null){
                            AppUtils.getInstance().getImageProvider().getCacheBitmap(AppUtils.getInstance().getAppContext(), nobleData.medal, new ImageProvider.BitmapCallback() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // Keyed by level, so getNobleMedal(level) returns null until
                                    // this callback has run for that level.
                                    mNobleMedalDrawables.put(nobleData.level,
                                            new BitmapDrawable(AppUtils.getInstance().getAppContext().getResources(), bitmap));
                                }

                                @Override
                                public void fail() {

                                }
                            });
                        }
                    }

                    // The raw JSON text is compared. If it matches the last fetch, the cache is
                    // kept and the caller's onSuccess is not invoked, although medal loading above
                    // has already been started.
                    if(!TextUtils.equals(baseResponse.response, mNobleRawCache)){
                        mNobleRawCache = baseResponse.response;
                        mNobleCache = response;

                        if(callback != null)
                            callback.onSuccess(baseResponse);
                    }
                }
            }

            @Override
            public void onFailed(int code, String errmsg) {
                if(callback != null)
                    callback.onFailed(code, errmsg);
            }
        }, "noble_config", callback == null);
    }

    /**
     * Returns the cached map itself rather than a copy; null before the first successful config
     * fetch.
     */
    public Map<Long, NobleData> getNobleMap() {
        if (mNobleCache != null && mNobleCache.nobleDataMap != null)
            return mNobleCache.nobleDataMap;

        return null;
    }

    public NobleData getNobleData(long nobleLevel){
        // The long argument is boxed to Long for the lookup; for example, getNobleData(3) returns
        // the entry keyed 3L, or null when that level or the cache is absent.
        if (mNobleCache != null && mNobleCache.nobleDataMap != null)
            return mNobleCache.nobleDataMap.get(nobleLevel);

        return null;
    }

    /**
     * 获取贵族名
     * @param nobleLevel 贵族等级
     * @return 贵族名
     */
    public String getNobleName(long nobleLevel){
        NobleData data = getNobleData(nobleLevel);
        return data != null ? data.name : null;
    }

    /**
     * 获取勋章
     * @param nobleLevel 贵族等级
     * @return 勋章
     */
    public Drawable getNobleMedal(long nobleLevel){
        // Can be null even when config data exists, because medal bitmaps load asynchronously.
        return mNobleMedalDrawables.get(nobleLevel);
    }

    public List<Long> getNobleLight(long nobleLevel){
        // lightMap maps a level to a list of Long values; null if the level, the map or the cache
        // is missing.
        if(mNobleCache != null && mNobleCache.lightMap != null)
            return mNobleCache.lightMap.get(nobleLevel);

        return null;
    }

    public List<NoblePrivilege> getNoblePrivileges(){
        if(mNobleCache != null && mNobleCache.privileges != null)
            return mNobleCache.privileges;

        return null;
    }

    public void updateNobleStatus(){
        updateNobleStatus(null);
    }

    public void updateNobleStatus(Callback callback){
        NetRequest.getInstance().get("https://live.example/noble/loadstatus", new Callback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                Map<Long, NobleStatus> response = BaseResponseExKt.getResponse(baseResponse,
                        new TypeToken<Map<Long, NobleStatus>>(){});

                if(response != null){
                    // Replaced wholesale on every successful parse; earlier entries are not
                    // merged.
                    mNobleStatus = response;

                    // Every active level that differs from the user's level is written to the user
                    // and saved. If several levels are active, the last one in the map's iteration
                    // order wins. For example, with {2: active, 5: inactive} and the user at level
                    // 0, the user becomes level 2 with level 2's expiry.
                    for (long key : response.keySet()){
                        NobleStatus status = response.get(key);
                        if(status != null && status.active){
                            User user = AppUtils.getInstance().getUserInfoProvider().getUser();

                            if(user != null && user.nobelLevel != key) {
                                user.nobelLevel = key;
                                user.nobelExpire = status.expiredAt;
                                AppUtils.getInstance().getUserInfoProvider().setUser(user);
                            }
                        }
                    }
                }

                // Unlike updateNobleInfo, the callback's onSuccess runs on every successful
                // request, even when parsing yields null.
                if(callback != null){
                    callback.onSuccess(baseResponse);
                }
            }

            @Override
            public void onFailed(int code, String errmsg) {
                if(callback != null){
                    callback.onFailed(code, errmsg);
                }
            }
        });
    }

    public Map<Long, NobleStatus> getNobleStatus(){
        return mNobleStatus;
    }

    public NobleStatus getNobleStatus(long nobleLevel){
        if(mNobleStatus != null){
            return mNobleStatus.get(nobleLevel);
        }

        return null;
    }

    /**
     * Parsed config, replaced only when mNobleRawCache changes.
     */
    private NobleResponse mNobleCache;
    /**
     * Raw response body of the last applied config, used only for change detection.
     */
    private String mNobleRawCache;
    private Map<Long, NobleStatus> mNobleStatus;
    private Map<Long, Drawable> mNobleMedalDrawables;
    private static NobleUtil mInstance;
}
