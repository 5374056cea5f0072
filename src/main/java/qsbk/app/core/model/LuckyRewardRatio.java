/*
 * Links an image template and a list of gift ids to the per-multiple images in
 * `LuckyRewardTimesImage`.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyRewardRatio {
    @SerializedName("t")
    public String imageTemplate;
    @SerializedName("g")
    public List<Long> giftIdArr;
    @SerializedName("p")
    public List<LuckyRewardTimesImage> images;
}
