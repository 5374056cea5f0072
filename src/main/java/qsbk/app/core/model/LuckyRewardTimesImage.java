/*
 * One reward multiple (`times`) and the picture URL shown for it.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

public class LuckyRewardTimesImage {
    @SerializedName("r")
    public int times;
    @SerializedName("p")
    public String picUrl;
}
