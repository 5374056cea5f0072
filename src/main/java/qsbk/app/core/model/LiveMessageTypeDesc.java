/*
 * Text for each live-room message kind (gift, share, exit, close, follow, love), read by Gson from
 * the `type_*` keys.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

public class LiveMessageTypeDesc {
    @SerializedName("type_gift")
    public String gift;
    @SerializedName("type_share")
    public String share;
    @SerializedName("type_exit")
    public String exit;
    @SerializedName("type_close")
    public String close;
    @SerializedName("type_follow")
    public String follow;
    @SerializedName("type_love")
    public String love;
}
