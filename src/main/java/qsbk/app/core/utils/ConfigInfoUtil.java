package qsbk.app.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.ConfigResponse;
import qsbk.app.core.model.EnterAnim;
import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.model.GiftData;

/**
 * The live service's configuration (gifts, effects, animations), kept as JSON in
 * PrefKeys.configInfo and parsed once per process. The gifts of video rooms and of one-to-one
 * calls are resolved from their ids.
 */
public class ConfigInfoUtil {

    private static volatile ConfigInfoUtil sInstance;

    private ConfigResponse mConfig;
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
        return config != null ? config.wxMaxCharge : Long.MAX_VALUE;
    }

    /**
     * The template with each "$" replaced by value, e.g. "https://img.example/$.webp" and "tag"
     * give "https://img.example/tag.webp"; without a template, the value itself.
     */
    public static String templateReplace(String template, String value) {
        if (TextUtils.isEmpty(template)) {
            return value;
        }
        return template.replace("$", value == null ? "" : value);
    }
}
