/*
 * Gson model of the recharge page data: a balance, banner and feed lists, and help text and a help
 * link.
 */
package qsbk.app.pay.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import qsbk.app.core.model.Banner;
import qsbk.app.core.model.Diamond;

public class RechargeItemData {
    /**
     * With no SerializedName, Gson reads this field from the JSON key balance.
     */
    public String balance; //账户金额
    @SerializedName("banner")
    public List<Banner> banners;
    @SerializedName("feed")
    public List<Diamond> diamonds;
    @SerializedName("help_url")
    public String helpUrl;
    @SerializedName("help_msg")
    public String helpMessage;


}
