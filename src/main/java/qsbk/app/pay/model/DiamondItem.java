/*
 * Gson model of one recharge option that maps two-letter JSON keys to fields. The price stays a
 * String as received, while the id and amount are longs.
 */
package qsbk.app.pay.model;

import com.google.gson.annotations.SerializedName;

public class DiamondItem {

    @SerializedName("pd")  //钻石/蝈蝈id
    public long rechargeId;

    @SerializedName("ct")
    public String content;

    @SerializedName("cn")  //充值钻石数量/蝈蝈个数
    public long rechargeDiamond;

    @SerializedName("pr")   //购买价格
    public String price;

    @SerializedName("ll")
    public int levelLimit;


    @SerializedName("la")
    public String picture;

    @SerializedName("lt")
    public String template;

}
