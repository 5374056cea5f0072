package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A banner: its picture (url, with height/width ratio) and where a tap leads, either a deep link
 * or a redirect type with its target.
 */
public class Banner implements Serializable {
    public String url;
    public double ratio;
    public String deeplink;
    @SerializedName("redirect_type")
    public String redirectType;
    @SerializedName("redirect_url")
    public String redirectUrl;
    @SerializedName("redirect_user_id")
    public long redirectUserId;
    @SerializedName("redirect_user_source")
    public long redirectUserSource;
}
