/*
 * Describes one item shown on the live market or backpack pages: constants name the page
 * categories, prop kinds and goods states, and implementers supply the item fields. The two
 * default methods build display URLs by passing the item's display template, together with either
 * the normal or the popup display path, to ConfigInfoUtil.templateReplace.
 */
package qsbk.app.live.model;

import qsbk.app.core.utils.ConfigInfoUtil;

public interface LiveMarketViewModel {
    String PAGE_TYPE_AVATAR = "avatar_frame";
    String PAGE_TYPE_MEDAL = "medal";
    String PAGE_TYPE_ENTER_EFFECT = "join_scene";
    String PAGE_TYPE_CHAT_BOX = "chat_effect";
    String PAGE_TYPE_PROPS = "props";

    String PROP_TYPE_BARRAGE = "barrage";
    String PROP_TYPE_NOBLE = "noble";
    String PROP_TYPE_DRAW_BOX = "draw_box";
    String PROP_TYPE_MINE_DRAW = "mine_draw";
    String PROP_TYPE_COUPON = "charge_coupon";

    //背包商品状态
    int GOODS_STATUS_BACKPACK_NORMAL = 11;
    int GOODS_STATUS_BACKPACK_USING = 12;

    //商城商品状态
    int GOODS_STATUS_MARKET_BUY = 1;
    int GOODS_STATUS_MARKET_INFO = 2;
    int GOODS_STATUS_MARKET_NOT_OPEN = -1;

    long getId();
    String getName();
    String getType();
    String getPageType();
    long getPrice();
    String getDesc();
    String getTitle();
    int getEnterEffectId();
    int getGoodsState();
    int getGoodsCount();
    String getExpireDay();
    long getValidTime();
    int getJumpType();
    String getJumpParams();
    String getDisplayTemplate();
    String getDisplayUrl();
    String getPopupDisplayUrl();
    String getPopupDesc();
    boolean isUsing();
    boolean isBackpackPage();

    default String getValidUrl(){
        return ConfigInfoUtil.templateReplace(getDisplayTemplate(),getDisplayUrl());
    }

    /**
     * Uses the same display template as getValidUrl, but with the popup display path.
     */
    default String getPopupValidUrl(){
        return ConfigInfoUtil.templateReplace(getDisplayTemplate(),getPopupDisplayUrl());
    }
}
