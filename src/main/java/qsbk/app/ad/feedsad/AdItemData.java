/*
 * Common contract for one ad from any network: cells read display fields, call onClick and onShow
 * with a position, and onDestroy does nothing by default.
 */
package qsbk.app.ad.feedsad;

import android.view.View;

/**
 * 对不同的广告接口的封装，余留下统一的对外数据，
 * 包括title,desc,btn_desc,icon,image,ad_source
 * 及各自的event对外暴露 onClick, show ...
 */

public interface AdItemData {
    String getTitle();
    String getDesc();
    String getBtnDesc();
    String getIcon();
    String getImage();
    String getFrom();
    boolean isDownload();
    StatParams getStatParams();
    void onClick(View view, int invokeIndex);
    void onShow(View view, int invokeIndex);
    default void onDestroy(){};
}
