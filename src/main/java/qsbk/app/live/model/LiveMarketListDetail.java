/*
 * Holds one goods entry used by both the shop page and the backpack page. Gson decodes the entry,
 * and it is exposed through LiveMarketViewModel getters, most of which return a field unchanged.
 * getGoodsState derives a display state from the page flag, the enable flag, rt and coin.
 * getExpireDay formats expireDay through a Kotlin extension. pageType and isBackpackPage are not
 * linked here, and only isBackpackPage drives the state.
 */
package qsbk.app.live.model;

import com.google.gson.annotations.SerializedName;

import qsbk.app.live.utils.StringFormatExtensionsKt;

/**
 * 商城 商品item
 */
public class LiveMarketListDetail implements LiveMarketViewModel {

    /**
     * 商品id
     */
    public int id;
    /**
     * 商品标题
     */
    public String title;
    /**
     * 商品描述(短)
     */
    public String intro;
    /**
     * 商品描述(长) 二级界面简介
     */
    public String intro2;
    /**
     * 商品的展示图
     */
    public String pic;
    /**
     * 二级界面的展示图
     */
    public String popup;
    /**
     * 商品展示图/popup的模版
     */
    public String pt;
    /**
     * 商品名称
     */
    @SerializedName("medalname")
    public String medalName;
    /**
     * 商品的价格
     */
    public int coin;
    /**
     * 商品的跳转地址的类别
     */
    public int rt;
    /**
     * 跳转地址
     */
    public String ru;
    /**
     * 商品的生效有效期
     */
    public long valid;
    /**
     * 商品的过期时间天数
     */
    @SerializedName("exprie_day")
    public int expireDay;
    /**
     * 商品的类型号
     */
    public String type;
    /**
     * 商品是否可用的状态
     */
    public boolean enable;
    /**
     * 此商品的状态
     */
    public int status = 0;
    /**
     * 此商品，购买的数量
     */
    public int count;
    /**
     * 背包页 or 商城 页 的标识
     */
    public String pageType;
    /**
     * 是否属于背包页界面
     */
    public boolean isBackpackPage = false;

    @Override
    public String getName() {
        return medalName;
    }

    @Override
    public String getDisplayUrl() {
        return pic;
    }

    @Override
    public String getPopupDisplayUrl() {
        return popup;
    }

    @Override
    public String getDisplayTemplate() {
        return pt;
    }

    @Override
    public long getId() {
        // The int id widens to long to fit the view-model interface.
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return intro;
    }

    @Override
    public String getPopupDesc() {
        return intro2;
    }

    @Override
    public long getPrice() {
        // The price is the coin field widened to long, and getGoodsState also checks coin.
        return coin;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getGoodsState() {
        // Backpack entries depend only on enable, and shop entries ignore it. For example, rt 16
        // with coin 50 gives 1. rt 16 with coin 0 fails the first test, reaches rt > 0 and gives
        // 2. rt 0 gives -1.
        if (isBackpackPage()) { // 如果是背包页
            // 背包页(使用中 12 / 未使用 11 )
            if (isUsing()) {
                return 12;
            } else {
                return 11;
            }
        } else {
            // 商城页(1 -- 金币购买 / 2 -- 有跳转类别 / -1 -- 未知)
            if (rt == 16 && coin > 0) {
                return 1;
            } else if (rt > 0){
                return  2;
            }
        }
        return -1;
    }

    @Override
    public long getValidTime() {
        return valid;
    }

    @Override
    public String getExpireDay() {
        // The int day count is turned into display text by extFormatExpireDay, and no formatting
        // happens here.
        return StringFormatExtensionsKt.extFormatExpireDay(expireDay);
    }

    @Override
    public boolean isUsing() {
        return enable;
    }

    @Override
    public String getPageType() {
        return pageType;
    }

    @Override
    public boolean isBackpackPage() {
        return isBackpackPage;
    }

    @Override
    public int getJumpType() {
        return rt;
    }

    @Override
    public String getJumpParams() {
        return ru;
    }

    @Override
    public int getGoodsCount() {
        return count;
    }

    @Override
    public int getEnterEffectId() {
        // This always returns 0, since this entry has no field for an enter effect id.
        return 0;
    }
}
