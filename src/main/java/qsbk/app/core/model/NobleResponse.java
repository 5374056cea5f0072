/*
 * Top-level noble payload: tiers by id, the privilege list, and a map from Long keys to lists of
 * Long ids.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class NobleResponse {
    @SerializedName("noble_map")
    public Map<Long, NobleData> nobleDataMap;

    @SerializedName("noble_privilege")
    public List<NoblePrivilege> privileges;

    @SerializedName("noble_light")
    public Map<Long, List<Long>> lightMap;
}
