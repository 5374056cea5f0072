/*
 * Prefix strings for preference keys of gift resources; GiftResHelper deletes stored keys starting
 * with any of them, and its cache keys are a prefix concatenated with an ID.
 */
package qsbk.app.core.utils;

/**
 * 礼物相关的SP key前缀
 */
public class GiftPrefKeys {
    public static final String KEY_GIFT_ANIM = "giftId_";
    public static final String KEY_VIDEO_GIFT_ANIM = "videoGiftId_";
    public static final String KEY_ALPHA_VIDEO = "alphaVideoId_";
    public static final String KEY_VIDEO_ALPHA_VIDEO = "videoAlphaVideoId_";
    public static final String KEY_MARKET_ANIM = "marketId_";
    public static final String KEY_ENTER_ANIM = "enter_";
    public static final String KEY_SCENE_ANIM = "scene_";
    public static final String KEY_COMBO_ANIM = "combo_";
    public static final String KEY_EXPRESS_ANIM = "express_";

}
