/*
 * Contract each ad network source fulfils for the feeds merger: init binds it to an activity and a
 * loaded callback, fetch methods fill its pool, getAdCount and popAd drain it, and the ratios
 * steer selection.
 */
package qsbk.app.ad.feedsad;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 对第三方provider的统一抽象。
 * 如广点云/追追，就各自可定义自己的AdProvider (毕竟需要不同的结构化service)
 */

public interface AdProvider {
    int getRatio();

    /**
     * 初始化
     */
    void init(AppCompatActivity activity, IFeedsAdLoaded adLoaded);

    void exit();
        /**
         * 预取“永久”广告
         */
    void fetchAd();

    StatParams getStatParams();
    /**
     * 尝试拿取广告，如果已经持有就不会刷新
     */
    void tryFetchAd();


    /**
     * 获取持有的广告数量
     */
    int getAdCount();

    /**
     * 提供给AdListHolder。AdListHolder负责数据合并。将Item返回给合并器
     */
    AdItemData popAd();

    float getPopCountDividRatio();
}
