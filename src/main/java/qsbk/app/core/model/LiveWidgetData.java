package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Part of the server's configuration and feeds; its fields are read by the parts that use it. */
public class LiveWidgetData implements Serializable {
    public int id;
    public int type;
    public String name;
    public String url;
    public transient boolean selected;
}
