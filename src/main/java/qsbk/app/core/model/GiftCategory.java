package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A tab of the gift box and the gifts it holds. */
public class GiftCategory implements Serializable {
    @SerializedName("gift_ids")
    public List<Long> giftIds;
    public long id;
    public String name;
    @SerializedName("locked_gift_ids")
    public List<Long> lockedGiftIds;
}
