/*
 * The configuration is loaded lazily from preferences on the first getConfig, or replaced when
 * updateConfigInfo gets a server reply, which is saved as raw JSON before it is parsed. Each
 * replacement goes through setConfig, which rebuilds the video and one-to-one gift lists from
 * their id lists and the map of all gifts. Reads and replacements of the configuration lock the
 * instance. Most getters hand out the parsed objects themselves, so changes made through them
 * reach every caller. Without a configuration the getters fall back to null, 0 or, for the WeChat
 * limit, Long.MAX_VALUE.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.ConfigResponse;
import qsbk.app.core.model.EnterAnim;
import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.model.BarrageData;
import qsbk.app.core.model.BarrageDecorData;
import qsbk.app.core.model.GiftBanner;
import qsbk.app.core.model.GiftCount;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.GiftSendCount;
import qsbk.app.core.model.LiveDecoration;
import qsbk.app.core.model.LiveWidgetData;
import qsbk.app.core.model.RedEnvelopesConfig;

/**
 * The live service's configuration (gifts, effects, animations), kept as JSON in
 * PrefKeys.configInfo and parsed once per process. The gifts of video rooms and of one-to-one
 * calls are resolved from their ids.
 */
public class ConfigInfoUtil {

    /**
     * Volatile, so the double-checked locking in instance() does not hand out a partly built
     * object.
     */
    private static volatile ConfigInfoUtil sInstance;

    private ConfigResponse mConfig;
    /**
     * Filled only by setConfig, in the order of the configuration's id list. It is public and
     * mutable, so readers see it cleared and refilled on each replacement.
     */
    public final List<GiftData> mVideoGiftData = new ArrayList<>();
    public final List<GiftData> mOneGiftData = new ArrayList<>();

    public static ConfigInfoUtil instance() {
        if (sInstance == null) {
            synchronized (ConfigInfoUtil.class) {
                if (sInstance == null) {
                    sInstance = new ConfigInfoUtil();
                }
            }
        }
        return sInstance;
    }

    /** The stored configuration, or null when none has been stored or it does not parse. */
    public synchronized ConfigResponse getConfig() {
        // A null config is parsed again on every call: when nothing is stored, or when the stored
        // JSON fails to parse and fromJson returns null.
        if (mConfig == null) {
            String json = PrefKeys.INSTANCE.getConfigInfo();
            if (!TextUtils.isEmpty(json)) {
                setConfig(AppUtils.fromJson(json, ConfigResponse.class));
            }
        }
        return mConfig;
    }

    private void setConfig(ConfigResponse config) {
        mConfig = config;
        // Cleared first, so a new configuration does not append to the gifts of the old one. With
        // no gift map, both lists stay empty.
        mVideoGiftData.clear();
        mOneGiftData.clear();
        if (config != null && config.allGiftDataMap != null) {
            resolve(config.videoGiftData, config.allGiftDataMap, mVideoGiftData);
            resolve(config.ovoGiftData, config.allGiftDataMap, mOneGiftData);
        }
    }

    private static void resolve(List<Long> ids, Map<Long, GiftData> all, List<GiftData> into) {
        if (ids == null) {
            return;
        }
        // Ids missing from the map are skipped and the order of ids is kept, so an id listed twice
        // is added twice. Example: ids [3, 5, 3] with only 3 in the map give [gift 3, gift 3].
        for (Long id : ids) {
            GiftData gift = all.get(id);
            if (gift != null) {
                into.add(gift);
            }
        }
    }

    public Map<Long, EnterAnim> getEnterAnimMap() {
        ConfigResponse config = getConfig();
        return config != null ? config.newSceneAnimMap : null;
    }

    public List<GiftCategory> getGiftCategories() {
        ConfigResponse config = getConfig();
        return config != null ? config.giftCategories : null;
    }

    public List<GiftCategory> getAudioGiftCategories() {
        ConfigResponse config = getConfig();
        return config != null ? config.audioGiftCategories : null;
    }

    /** The highest price, in yuan, that WeChat Pay takes: the configuration's wx_max. */
    public long getWechatPayMax() {
        ConfigResponse config = getConfig();
        // Long.MAX_VALUE without a configuration, so every price is within the limit.
        return config != null ? config.wxMaxCharge : Long.MAX_VALUE;
    }

    /** Told when a requested update of the configuration has come (or failed). */
    public interface UpdateConfigCallback {
        void onSuccess();

        default void onFailed(int errorCode) {
        }
    }

    /**
     * Only one listener is held. A later set replaces it, and the listener set when a reply
     * arrives is the one told.
     */
    private UpdateConfigCallback mUpdateConfigCallback;
    /** Gifts unlocked in any room and not yet shown with their unlock animation. */
    public final List<Long> mNewUnlockedGiftIdListCommon = new ArrayList<>();
    private final Map<Long, List<Long>> mNewUnlockedGiftIds = new java.util.HashMap<>();

    public void setUpdateConfigCallback(UpdateConfigCallback callback) {
        mUpdateConfigCallback = callback;
    }

    public void updateConfigInfo(boolean force) {
        updateConfigInfo(force, null);
    }

    /**
     * Asks the server for the configuration (of the anchor's room, when given) and keeps it.
     * Without force, a configuration already kept is enough.
     */
    public void updateConfigInfo(boolean force, qsbk.app.core.model.User anchor) {
        // Without force, a stored or already parsed configuration skips the request; getConfig may
        // parse the stored JSON here.
        if (!force && getConfig() != null) {
            return;
        }
        qsbk.app.core.net.NetRequest.getInstance().get("https://live.example/v1/live/config", new qsbk.app.core.net.Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new java.util.HashMap<>();
                // Without an anchor, the parameter map stays empty.
                if (anchor != null) {
                    params.put("anchor_id", anchor.getOriginIdStr());
                    params.put("anchor_source", anchor.getOriginStr());
                }
                return params;
            }

            @Override
            public void onSuccess(org.json.JSONObject response) {
                // The raw reply is saved before parsing, so if the parse here fails, a later
                // getConfig parses this same text again.
                PrefKeys.INSTANCE.setConfigInfo(response.toString());
                // Locks the same instance as getConfig, so a lazy load cannot run halfway through
                // the replacement.
                synchronized (ConfigInfoUtil.this) {
                    setConfig(AppUtils.fromJson(response.toString(), ConfigResponse.class));
                }
                if (mUpdateConfigCallback != null) {
                    mUpdateConfigCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (mUpdateConfigCallback != null) {
                    mUpdateConfigCallback.onFailed(code);
                }
            }
        }, "live_config", true);
    }

    /** Forgets the configuration kept and asks for a fresh one. */
    public void deleteConfigAndUpdate() {
        // The stored JSON is emptied first. Otherwise, after setConfig(null), a getConfig before
        // the reply arrives would reload the old text.
        PrefKeys.INSTANCE.setConfigInfo("");
        synchronized (this) {
            setConfig(null);
        }
        updateConfigInfo(true);
    }

    public GiftData getGiftDataById(long giftId) {
        ConfigResponse config = getConfig();
        return config != null && config.allGiftDataMap != null ? config.allGiftDataMap.get(giftId) : null;
    }

    public String getGiftUrlById(long giftId) {
        GiftData gift = getGiftDataById(giftId);
        return gift != null ? gift.imageUrl : null;
    }

    /** How many of a counted gift (free gifts, the bag) the user holds. */
    public int getGiftCountById(long giftId) {
        ConfigResponse config = getConfig();
        if (config == null || config.giftCountMap == null) {
            return 0;
        }
        // A gift without an entry, or any gift when there is no configuration, counts as 0.
        GiftCount count = config.giftCountMap.get(giftId);
        return count != null ? count.count : 0;
    }

    public void setGiftCountById(long giftId, int count) {
        ConfigResponse config = getConfig();
        if (config == null) {
            return;
        }
        // Changes only the parsed object in memory. The stored JSON is not rewritten, so the count
        // lasts until the configuration is replaced or parsed again.
        if (config.giftCountMap == null) {
            config.giftCountMap = new java.util.HashMap<>();
        }
        GiftCount giftCount = config.giftCountMap.get(giftId);
        if (giftCount == null) {
            giftCount = new GiftCount();
            giftCount.giftId = giftId;
            config.giftCountMap.put(giftId, giftCount);
        }
        giftCount.count = count;
    }

    /** The gift shown first in the box: the first of the first category. */
    public long getFirstGiftId() {
        List<GiftCategory> categories = getGiftCategories();
        if (categories != null) {
            // Empty or missing id lists are skipped. Example: categories [[], [7, 9]] give 7; with
            // no gift in any category the result is 0.
            for (GiftCategory category : categories) {
                if (category.giftIds != null && !category.giftIds.isEmpty()) {
                    return category.giftIds.get(0);
                }
            }
        }
        return 0;
    }

    /** The gift and the index of the category that holds it (-1: none does). */
    public android.util.Pair<Long, Integer> getGiftCategoryIndex(long giftId) {
        List<GiftCategory> categories = getGiftCategories();
        if (categories != null) {
            // The first category holding the id wins. Example: categories [[1, 2], [2, 4]] and
            // gift 2 give (2, 0); gift 5 gives (5, -1).
            for (int i = 0; i < categories.size(); i++) {
                List<Long> ids = categories.get(i).giftIds;
                if (ids != null && ids.contains(giftId)) {
                    return new android.util.Pair<>(giftId, i);
                }
            }
        }
        return new android.util.Pair<>(giftId, -1);
    }

    /** Whether the gift box of the anchor's room holds the gift. */
    public boolean checkExistInGiftBox(long anchorId, int giftId) {
        // Looks only through the categories of the current configuration; the int id is widened to
        // long before the lookup.
        return getGiftCategoryIndex(giftId).second >= 0;
    }

    public boolean isNewUnlockGift(long anchorId, long giftId) {
        List<Long> ids = mNewUnlockedGiftIds.get(anchorId);
        // True when the id is pending either for this anchor or in the list shared by all rooms.
        return (ids != null && ids.contains(giftId)) || mNewUnlockedGiftIdListCommon.contains(giftId);
    }

    /** The unlock animation of the gift has played. */
    public void removeUnlockedIdAfterAnim(long anchorId, long giftId) {
        List<Long> ids = mNewUnlockedGiftIds.get(anchorId);
        if (ids != null) {
            // Removes by value: the long is boxed to Long, so List.remove(Object) is chosen rather
            // than remove(int index).
            ids.remove(giftId);
        }
        mNewUnlockedGiftIdListCommon.remove(giftId);
    }

    public List<GiftData> getExpressList() {
        ConfigResponse config = getConfig();
        return config != null ? config.expressEffects : null;
    }

    public List<GiftSendCount> getSendGiftCount() {
        ConfigResponse config = getConfig();
        return config != null ? config.giftMass : null;
    }

    public GiftBanner getGiftBanner(long giftId) {
        ConfigResponse config = getConfig();
        return config != null && config.spgBannerMap != null ? config.spgBannerMap.get(giftId) : null;
    }

    public GiftBanner getGiftBoxBanner() {
        ConfigResponse config = getConfig();
        return config != null ? config.giftBanner : null;
    }

    public String getGiftBoxBackground() {
        ConfigResponse config = getConfig();
        // Reads the "bg" member of the JSON element as a string; null when the configuration, the
        // element or the member is missing.
        return config != null && config.giftBg != null && config.giftBg.has("bg") ? config.giftBg.get("bg").getAsString() : null;
    }

    public String getFirstChargeBanner() {
        ConfigResponse config = getConfig();
        return config != null ? config.firstChargeBanner : null;
    }

    public String getFirstChargeGuide() {
        ConfigResponse config = getConfig();
        return config != null ? config.btnChargeGuide : null;
    }

    /** The user has not charged yet: the configuration still offers the first-charge banner. */
    public boolean isFirstCharge() {
        // Also false when there is no configuration, since the banner is then null.
        return !TextUtils.isEmpty(getFirstChargeBanner());
    }

    public int getMinDoodleGiftCount() {
        ConfigResponse config = getConfig();
        return config != null ? config.graffitoMin : 0;
    }

    public int getMaxDoodleGiftCount() {
        ConfigResponse config = getConfig();
        return config != null ? config.graffitoMax : 0;
    }

    public RedEnvelopesConfig getRedEnvelopesConfig() {
        ConfigResponse config = getConfig();
        return config != null ? config.redPkgConfig : null;
    }

    public EnterAnim getEnterAnimById(long id) {
        Map<Long, EnterAnim> map = getEnterAnimMap();
        return map != null ? map.get(id) : null;
    }

    /** Enters of users up to this level scroll as a line rather than play an animation. */
    public int getEnterMarqueeMinLevel() {
        ConfigResponse config = getConfig();
        return config != null ? config.richLeastLevel : 0;
    }

    public LiveDecoration getLiveDecoration(String key) {
        ConfigResponse config = getConfig();
        return config != null && config.liveDecorMap != null ? config.liveDecorMap.get(key) : null;
    }

    public List<LiveWidgetData> getLiveWidgetList(String key) {
        ConfigResponse config = getConfig();
        return config != null && config.livePendantMap != null ? config.livePendantMap.get(key) : null;
    }

    public BarrageDecorData getBarrageDecorData(String key) {
        ConfigResponse config = getConfig();
        return config != null && config.barrageBgMap != null ? config.barrageBgMap.get(key) : null;
    }

    public Map<String, BarrageData> getBarrageMap() {
        ConfigResponse config = getConfig();
        return config != null ? config.barrageMap : null;
    }

    public List<BarrageData> getBarrageList() {
        Map<String, BarrageData> map = getBarrageMap();
        // A new list on each call, in the map's iteration order. Changes to the list do not reach
        // the map, though its entries are the same objects.
        return map != null ? new ArrayList<>(map.values()) : null;
    }

    public long getBarragePrice(String type) {
        Map<String, BarrageData> map = getBarrageMap();
        BarrageData data = map != null ? map.get(type) : null;
        // Unknown types, or a missing configuration, give a price of 0.
        return data != null ? data.price : 0;
    }

    /** A noble's barrage brings its own hint. */
    public void updateBarrageMap(String type, String hint) {
        Map<String, BarrageData> map = getBarrageMap();
        BarrageData data = map != null ? map.get(type) : null;
        // Sets the hint on the parsed entry in memory only; an unknown type is ignored.
        if (data != null) {
            data.hint = hint;
        }
    }

    /** The percentage of rooms whose data is reported. */
    public int getQbaPercent() {
        ConfigResponse config = getConfig();
        return config != null ? config.qba : 0;
    }

    /**
     * The template with each "$" replaced by value, e.g. "https://img.example/$.webp" and "tag"
     * give "https://img.example/tag.webp"; without a template, the value itself.
     */
    public static String templateReplace(String template, String value) {
        if (TextUtils.isEmpty(template)) {
            return value;
        }
        // A null value removes each "$", so "a$b" gives "ab". An empty template with a null value
        // returns null.
        return template.replace("$", value == null ? "" : value);
    }
}
