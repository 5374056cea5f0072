package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Part of the server's configuration and feeds; its fields are read by the parts that use it. */
public class GiftCount implements Serializable {
    @SerializedName("gift_id")
    public long giftId;
    public int count;
}
