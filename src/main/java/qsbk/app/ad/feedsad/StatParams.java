/*
 * Collects the fields of one ad statistics event. The constructor records the current network from
 * HttpUtils, every setter returns this so calls can be chained, and toMap turns the fields into
 * the keys defined in FeedsAdStat2. name, type, pos and adId always assign, so null clears a
 * field. The other four setters ignore empty input and keep the earlier value.
 */
package qsbk.app.ad.feedsad;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.QsbkApp;
import qsbk.app.utils.HttpUtils;

public class StatParams {
    /**
     * FeedsAdStat2 also uses mAdName as the StatSDK label and mNetwork as the event id suffix.
     */
    public String mAdName;
    public String mAdType;
    public String mNetwork;
    public String mPos;
    public String mAdId;
    public String mBrowseType;
    public String mSceneType;
    public String mModuleType;
    public String mConfigSource;

    public StatParams() {
        mNetwork = HttpUtils.getNetwork(QsbkApp.mContext);
    }

    public StatParams name(String name) {
        mAdName = name;
        return this;
    }

    public StatParams type(String type) {
        mAdType = type;
        return this;
    }

    /**
     * An int is turned into its decimal string, for example 3 becomes "3", so it is never empty
     * and always reaches the map.
     */
    public StatParams pos(int position) {
        mPos = position + "";
        return this;
    }

    public StatParams pos(String position) {
        mPos = position;
        return this;
    }

    public StatParams adId(String id) {
        mAdId = id;
        return this;
    }

    /**
     * A null or empty browse type is ignored, so a value set earlier survives.
     */
    public StatParams browseType(String browseType) {
        if (!TextUtils.isEmpty(browseType)) {
            mBrowseType = browseType;
        }
        return this;
    }

    public StatParams sceneType(String sceneType) {
        if (!TextUtils.isEmpty(sceneType)) {
            mSceneType = sceneType;
        }
        return this;
    }

    public StatParams moduleType(String moduleType) {
        if (!TextUtils.isEmpty(moduleType)) {
            mModuleType = moduleType;
        }
        return this;
    }

    public StatParams configSource(String configSource) {
        if (!TextUtils.isEmpty(configSource)) {
            mConfigSource = configSource;
        }
        return this;
    }

    /**
     * Builds a new HashMap on each call, adding only the fields that are neither null nor empty. A
     * StatParams with only its network set yields just the network key.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mAdName)) {
            map.put(FeedsAdStat2.PARAM_NAME, mAdName);
        }
        if (!TextUtils.isEmpty(mAdType)) {
            map.put(FeedsAdStat2.PARAM_TYPE, mAdType);
        }
        if (!TextUtils.isEmpty(mNetwork)) {
            map.put(FeedsAdStat2.PARAM_NET, mNetwork);
        }
        if (!TextUtils.isEmpty(mPos)) {
            map.put(FeedsAdStat2.PARAM_POS, mPos);
        }
        if (!TextUtils.isEmpty(mAdId)) {
            map.put(FeedsAdStat2.PARAM_ID_TOO, mAdId);
        }
        if (!TextUtils.isEmpty(mBrowseType)) {
            map.put(FeedsAdStat2.PARAM_BROWSE, mBrowseType);
        }
        if (!TextUtils.isEmpty(mSceneType)) {
            map.put(FeedsAdStat2.PARAM_SCENE, mSceneType);
        }
        if (!TextUtils.isEmpty(mModuleType)) {
            map.put(FeedsAdStat2.PARAM_MODULE, mModuleType);
        }
        if (!TextUtils.isEmpty(mConfigSource)) {
            map.put(FeedsAdStat2.PARAM_CONFIG_SOURCE, mConfigSource);
        }
        return map;
    }

}
