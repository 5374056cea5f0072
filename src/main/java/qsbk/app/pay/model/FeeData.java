/*
 * Gson model of one payment type, with its id, description and a float fee ratio.
 */
package qsbk.app.pay.model;

import com.google.gson.annotations.SerializedName;

public class FeeData {

    @SerializedName("fd")
    public long payId;

    @SerializedName("ft")
    public String payType;

    @SerializedName("fe")
    public String desc;

    @SerializedName("fc")
    public float feeRatio;
}
