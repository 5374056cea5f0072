package qsbk.app.ad.reward;

import android.app.Activity;
import android.content.Context;

import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.business.cafe.plugin.RewardVideoPlugin;

/*******************************************************************************
 * Module: 展示视频广告接口
 *
 * 定义展示视频广告需要实现的接口
 ******************************************************************************/
public interface RewardVideoHelper {

    /**
     * 广告组件初始化
     *
     * @param context
     */
    void init(Context context);

    /**
     * 预加载广告
     *
     * @param activity
     * @param type     加载广告的类型
     */
    void preloadAD(final SimpleWebActivity activity, final String type);

    /**
     * 根据广告类型加载并展示视频广告
     *
     * @param type 广告的类型
     */
    void loadAndShowAD(final Activity activity, final String type, RewardVideoPlugin.RewardVideoLoadAndShowListener listener);

    /**
     * 结束时销毁广告
     */
    void onDestroy();
}
