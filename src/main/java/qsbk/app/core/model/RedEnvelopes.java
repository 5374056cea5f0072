package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Part of the server's configuration and feeds; its fields are read by the parts that use it. */
public class RedEnvelopes implements Serializable {
    public long id;
    public long coin;
    public int size;
}
