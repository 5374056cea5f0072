/*
 * Describes one purchasable charge option, mapped from short JSON keys. The reward arrives as a
 * string. getRewardFloat parses it, and getAmount adds it to the price to get a scaled total.
 */
package qsbk.app.core.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Diamond implements Serializable {
    @SerializedName("cn")
    public long count;
    @SerializedName("pr")
    public int price;
    @SerializedName("ll")
    public int levelLimit;
    @SerializedName("pu")
    public String picUrl;
    @SerializedName("mv")
    public String reward;
    @SerializedName("pd")
    public long chargeId;
    @SerializedName("ce")
    public long countEx;
    @SerializedName("le")
    public String levelEx;
    @SerializedName("cd")
    public String chargeDouble;
    @SerializedName("la")
    public String leftImageUrl;
    @SerializedName("lt")
    public String leftImageTemplate;
    @SerializedName("ct")
    public String countTemplate;
    @SerializedName("so")
    public String lableArr[];
    @SerializedName("mt")
    public int displayOnly;//只展示价格的商品，不显示金币
    @SerializedName("sod")
    public String payDesc;//充值文本展示
    @SerializedName("fc")
    public int firstCharge;

    public long getId() {
        return chargeId;
    }

    public int getPrice() {
        return price;
    }

    public String getReward() {
        return reward;
    }

    /**
     * Returns 0 when reward is null, empty or not a number. For example, "abc" prints a stack
     * trace and yields 0.
     */
    public float getRewardFloat() {
        if (!TextUtils.isEmpty(reward)) {
            try {
                return Float.parseFloat(reward);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The cast applies to the sum before the multiply, so the fraction is dropped first. A price
     * of 6 with reward "0.5" gives (long) 6.5 = 6, then 60.
     */
    public long getAmount() {
        return (long) (price + getRewardFloat()) * 10;
    }

    /**
     * Only the value 1 counts. Any other number, including 2, means a normal item.
     */
    public boolean isOnlyDisplay() {
        return displayOnly == 1;
    }
}
