/*
 * Gift entry deserialized by Gson from short JSON keys and also Java-serializable. Its int `type`
 * code drives the family of is-predicates that tell callers how a gift behaves when tapped or
 * sent. Equality and hashing rest on `giftId` alone. The transient `sendGift*` fields hold
 * per-send statistics while a gift is being sent; Gson and Java serialization both skip them, and
 * `resetSendGiftStatFields` puts them back to their declared defaults between rounds.
 */
package qsbk.app.core.model;

import android.animation.AnimatorSet;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftData implements Serializable {

    public static final long ID_PK_FROG = 213L;
    public static final long ID_PK_HEALING_SALVE = 214L;
    public static final long ID_PK_ERASE_BOTTLE = 300L;

    @SerializedName("gd")
    public long giftId;
    @SerializedName("ig")
    public String imageUrl;
    @SerializedName("gn")
    public String giftName;
    @SerializedName("c")
    public long count;
    @SerializedName("pr")
    public long price;
    @SerializedName("e")
    public long experience;
    @SerializedName("l")
    public int luckyGift;
    @SerializedName("rurl")
    public String webUrl;
    @SerializedName("s")
    public int type;
    @SerializedName("pp")
    public long priceOfDiamond;
    @SerializedName("gr")
    public int doodlesGift;
    @SerializedName("cb")
    public boolean continueAble;
    /**
     * Gson fills this from either "desc" or "de"; `expireTime` below likewise accepts "expireTime"
     * or "et".
     */
    @SerializedName(alternate = {"de"}, value = "desc")
    public String desc;
    @SerializedName(alternate = {"et"}, value = "expireTime")
    public String expireTime;
    @SerializedName("classify_id")
    public long classifyId;
    @SerializedName("lt")
    public String lockToast;
    @SerializedName("tb")
    public String label;//标签
    @SerializedName("pgd")
    public int priceGiftId;

    public boolean isOutOfBox=false;

    public String toast;
    public String svga;
    public FrameAnimationData gv2;
    public FrameAnimationData[] ga;
    public FrameAnimationData[] gb;
    public FrameAnimationData[] gc;
    /**
     * Transient, so a deserialized gift does not carry this flag; it starts true and is only
     * lowered by code that locks the gift.
     */
    public transient boolean isUnlocked = true;
    public int isSendInCrystal;
    public transient AnimatorSet unlockAnim;
    public boolean selected;
    public transient boolean isOnlyChecked = false;
    public int ult;
    public boolean isSendInWish;

    /**下面属性为发送礼物时的统计属性*/
    public transient long sendGiftRoundId = 0;//当前连击ID
    public transient boolean sendGiftIsContinue = false;//是不是连点
    public transient boolean sendGiftIsManual = false;//是不是点击发送
    public transient int sendGiftNumber = 1;//连击数量
    public transient int sendGiftLuckyReward = 0;//幸运礼物的奖励
    public transient int sendGiftPosition = 0;//礼物UI位置
    public transient int sendGiftCategory = 0;//礼物类别
    public transient String sendGiftPlace = "";//礼物来源

    public long getId() {
        return giftId;
    }

    public void setId(long id) {
        this.giftId = id;
    }

    public String getName() {
        return giftName;
    }

    public void setName(String giftName) {
        this.giftName = giftName;
    }

    public long getPrice() {
        return price;
    }

    public long getExpr() {
        return experience;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GiftData giftData = (GiftData) o;
        // Only the id is compared, so two instances with the same `giftId` but different counts,
        // prices or send state are equal and replace each other in sets and map keys.
        return giftId == giftData.giftId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way `Long.hashCode` does, keeping it
        // consistent with `equals`; for `giftId` 213 the high word is zero and the hash is 213.
        return (int) (giftId ^ (giftId >>> 32));
    }

    /*
     * 点击后跳转的礼物：红包，网页，抽奖，金锭，银锭，水晶
     */
    public boolean isClickJumpGift() {
        // True for type codes 1, 6, 7, 11, 12, 13 and 14; every other code, including 0 (normal)
        // and 2 (free), gives false.
        return isRedEnvelope() || isWebTransparent() || isWebNormal() || isLottery() || isMiningGold() || isMiningSilver() || isCrystal();
    }

    public boolean isNormalGift() {
        return type == 0;
    }

    public boolean isLuckyGift() {
        // A nonzero `luckyGift` only counts on a normal gift; a gift of type 1 with `luckyGift` 1
        // still returns false.
        return isNormalGift() && luckyGift != 0;
    }

    public boolean isRedEnvelope() {
        return type == 1;
    }

    public boolean isFreeGift() {
        return type == 2;
    }

    public boolean isWebTransparent() {
        return type == 6;
    }

    public boolean isWebNormal() {
        return type == 7;
    }

    public boolean isPKFrog() {
        return type == 8;
    }

    public boolean isDoodleGift() {
        return doodlesGift == 1;
    }

    public boolean isMagicBox() {
        return type == 10;
    }

    public boolean isLottery() {
        return type == 11;
    }

    public boolean isMiningGold() {
        return type == 12;
    }

    public boolean isMiningSilver() {
        return type == 13;
    }

    public boolean isCrystal() {
        return type == 14;
    }

    public boolean isBlindBox() {
        return type == 10;
    }

    /*是否是群发类型的礼物*/
    public boolean canGroupSend() {
        // Every condition must hold. For example, a selected, continuable, non-lucky gift with no
        // `ga` frames and a `gv2` whose `zipUrl` is empty returns true; give it a non-null `ga` or
        // a non-empty `gv2.zipUrl` and it returns false.
        return selected && continueAble && luckyGift == 0 && ga == null && (gv2 == null || TextUtils.isEmpty(gv2.zipUrl));
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Restores each statistic to the value its declaration sets. `sendGiftPosition` is kept when
     * the flag is false, so a caller can start a new round without losing where the gift sits in
     * the UI.
     */
    public void resetSendGiftStatFields(boolean isResetSendGiftPosition) {
        sendGiftRoundId = 0;
        sendGiftIsContinue = false;
        sendGiftIsManual = false;
        sendGiftNumber = 1;
        sendGiftLuckyReward = 0;
        if (isResetSendGiftPosition) {
            sendGiftPosition = 0;
        }
        sendGiftCategory = 0;
        sendGiftPlace = "";
    }

}
