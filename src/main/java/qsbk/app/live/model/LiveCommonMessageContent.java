/*
 * The base payload shared by live message types: sender, text, a show level and colour settings,
 * each under a short JSON key.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveCommonMessageContent implements Serializable {
    @JsonProperty("u")
    @SerializedName("u")
    public LiveUser liveUser;
    @JsonProperty("m")
    @SerializedName("m")
    public String msg;
    /**
     * This field has only a Jackson name, so Gson maps it as "showLevel", not "sl".
     */
    @JsonProperty("sl")
    public int showLevel;
    @JsonProperty("z")
    @SerializedName("z")
    public List<String> msgColor; //昵称或者评论字体色方案配置
}
