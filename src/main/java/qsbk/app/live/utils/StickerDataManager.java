/*
 * Caches two lists, read from one beauty-config request, in a lazily created singleton: one under
 * the response's data key and one under punish. getStickerItems and getPunishItems answer from the
 * cache once it is filled. Otherwise they start a request whose success handler fills both lists
 * and gives the requested one to the callback. preload sends the same request with no callback, so
 * it runs silently. clear empties and drops both lists, so the next call fetches again.
 */
package qsbk.app.live.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.live.model.LiveBundleData;

public class StickerDataManager {
    private static volatile StickerDataManager INSTANCE;

    private List<LiveBundleData> mStickerItems;
    private List<LiveBundleData> mPunishItems;

    private StickerDataManager() {
    }

    public static StickerDataManager getInstance() {
        if (INSTANCE == null) {
            synchronized (StickerDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StickerDataManager();
                }
            }
        }
        return INSTANCE;
    }


    public void preload() {
        // A null category and callback fill both caches without notifying anyone.
        loadData(null, null);
    }

    public void getStickerItems(StickerCallback callback) {
        if (mStickerItems != null) {
            if (callback != null) {
                callback.onGetItems(mStickerItems);
            }
            return;
        }
        // Only the success handler uses the callback, so if the request fails the callback is
        // never called.
        loadData("stickers", callback);
    }

    public void getPunishItems(StickerCallback callback) {
        if (mPunishItems != null) {
            if (callback != null) {
                callback.onGetItems(mPunishItems);
            }
            return;
        }
        loadData("punish", callback);
    }

    private void loadData(final String category, final StickerCallback callback) {

        // isSilent is true only when no callback was given, as in preload.
        NetworkRequestBuilder.url("https://api.example/v1/anchorbeauty/beautyconf")
                .method(0)
                .tag("live_stickers")
                .isSilent(callback == null)
                .onSuccess(new NetworkRequestBuilder.OnSuccessCallback() {
                    @Override
                    public void call(BaseResponse response) {
                        // Both lists are overwritten on every success, whatever category was asked
                        // for. A getPunishItems call, with category "punish", therefore fills the
                        // sticker cache too but gets only the second callback.
                        mStickerItems = BaseResponseExKt.getListResponse(response, "data", new TypeToken<List<LiveBundleData>>() {
                        });
                        if ((callback != null) && TextUtils.equals(category, "stickers")) {
                            callback.onGetItems(mStickerItems);
                        }
                        mPunishItems = BaseResponseExKt.getListResponse(response, "punish", new TypeToken<List<LiveBundleData>>() {
                        });
                        if ((callback != null) && TextUtils.equals(category, "punish")) {
                            callback.onGetItems(mPunishItems);
                        }
                    }
                })
                .request();
    }

    public void clear() {
        // The list is emptied before being dropped, so a caller still holding it from onGetItems
        // sees it empty as well.
        if (mStickerItems != null) {
            mStickerItems.clear();
            mStickerItems = null;
        }
        if (mPunishItems != null) {
            mPunishItems.clear();
            mPunishItems = null;
        }
    }

    public interface StickerCallback {
        void onGetItems(List<LiveBundleData> items);
    }

}
