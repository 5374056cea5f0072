package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Part of the server's configuration and feeds; its fields are read by the parts that use it. */
public class GiftSendCount implements Serializable {
    /** 1: a count with its words; 2: a count to type in. */
    public int type;
    public String count;
    public String desc;

    public GiftSendCount() {
    }

    public GiftSendCount(int type, String count, String desc) {
        this.type = type;
        this.count = count;
        this.desc = desc;
    }
}
