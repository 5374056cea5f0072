package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Part of the server's configuration and feeds; its fields are read by the parts that use it. */
public class BarrageData implements Serializable {
    /** The barrage's kind, such as "b1". */
    public String type;
    public String name;
    public String hint;
    public String icon;
    public String color;
    public long price;
}
