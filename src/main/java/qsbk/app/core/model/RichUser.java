/*
 * A source string and an id within that source, from keys "s" and "i".
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

public class RichUser {
    @SerializedName("i")
    public String sourceId;
    @SerializedName("s")
    public String source;
}
