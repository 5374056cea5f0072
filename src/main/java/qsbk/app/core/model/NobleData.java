/*
 * Noble tier with its borders, chat backgrounds, logo, medal and price, ordered by level. Its
 * getters read `price` and fall back to 0 or "" when it is absent.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NobleData implements Serializable, Comparable<NobleData> {
    @SerializedName("avatar_border")
    public String avatarBorder;
    @SerializedName("chat_border")
    public String chatBorder;
    @SerializedName("card_border")
    public String cardBorder;
    @SerializedName("chat_background")
    public List<String> chatBackgrounds;
    public String logo;
    public String medal;
    public long level;
    public String name;
    public boolean hide;
    public NoblePrice price;

    @Override
    public int compareTo(NobleData o) {
        // Sorts ascending by level: levels 3 and 5 give 3 - 5 = -2, so level 3 sorts first. The
        // long difference is cast to int.
        return (int) (level - o.level);
    }

    public int getFirstPrice() {
        // `getFirstPrice` and the three getters after it return 0 or "" when the JSON had no price
        // object, so callers never read a field through null.
        return price != null ? price.first : 0;
    }

    public String getFirstPresent() {
        return price != null ? price.firstPresent : "";
    }

    public int getRenewPrice() {
        return price != null ? price.renew : 0;
    }

    public String getRenewPresent() {
        return price != null ? price.renewPresent : "";
    }
}
