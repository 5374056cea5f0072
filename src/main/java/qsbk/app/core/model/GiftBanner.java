package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Part of the server's configuration and feeds; its fields are read by the parts that use it. */
public class GiftBanner implements Serializable {
    public String url;
    @SerializedName("redirect_type")
    public int redirectType;
    @SerializedName("redirect_url")
    public String redirectUrl;
}
