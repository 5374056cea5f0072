/*
 * One noble privilege with its id, label and icons, plus frames keyed by a Long id.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NoblePrivilege {
    public long id;
    public String label;
    public String icon;
    @SerializedName("light_icon")
    public String lightIcon;
    @SerializedName("dark_icon")
    public String darkIcon;
    /**
     * Gson turns the JSON object's string keys into Long keys here.
     */
    @SerializedName("frame")
    public Map<Long, NoblePrivilegeFrame> frameMap;
}
