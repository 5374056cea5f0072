/*
 * Holds one red-envelope grab record. Each annotated field is written under its long name and read
 * from either the long name or its short alternate, as Gson's alternate option allows. id has no
 * annotation, so Gson maps it by its field name.
 */
package qsbk.app.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRedEnvelopesRecord implements Serializable {
    @SerializedName(alternate = "ct", value = "createAt")
    public long createAt;

    @SerializedName(alternate = "c", value = "coin")
    public long coin;

    @SerializedName(alternate = "u", value = "user")
    public LiveUser user;

    @SerializedName(alternate = "ui", value = "userId")
    public long userId;

    @SerializedName(alternate = "s", value = "source")
    public long source;

    // 下面字段为普通属性
    public long id;
}
