/*
 * Red-envelope settings: enable flag, minimum coin amount and percent, position, templates and
 * items.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedEnvelopesConfig {
    /**
     * Each field accepts its full key or a short alternate, so both payload forms fill the same
     * object.
     */
    @SerializedName(value = "enable", alternate = {"e"})
    public boolean enable;
    @SerializedName(value = "globalMinCoin", alternate = {"c"})
    public long globalMinCoin;
    @SerializedName(value = "minPercent", alternate = {"p"})
    public float minPercent;
    @SerializedName(value = "position", alternate = {"pos"})
    public String position;
    @SerializedName(value = "templates", alternate = {"t"})
    public List<String> templates;
    @SerializedName(value = "items", alternate = {"it"})
    public List<RedEnvelopes> items;
}
