/*
 * One level entry mapped by Gson: its number, name, description, icon URL and template string.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

public class LevelPrv {
    @SerializedName("l")
    public int level;
    @SerializedName("n")
    public String name;
    @SerializedName("d")
    public String desc;
    @SerializedName("i")
    public String iconUrl;
    @SerializedName("t")
    public String template;
}
