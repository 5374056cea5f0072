/*
 * Defines the callbacks through which a share reports how it ended and the platforms it can name,
 * plus a lazily created shared default that answers each outcome with a toast.
 */
package qsbk.app.business.share.utils;

import qsbk.app.QsbkApp;
import qsbk.app.utils.ToastAndDialog;

/**
 * Hears how a share to a platform ended.
 */
public interface ShareListener {

    void onComplete(PlatformsType platform);

    void onError(PlatformsType platform, String error);

    void onCancel(PlatformsType platform);

    enum PlatformsType {
        QQ, QZONE, WEIXIN, WEIXIN_TIMELINE, WEIBO, QYCHAT
    }

    /**
     * The app-wide listener that every share result reaches first: it tells the user how the share
     * ended.
     */
    class DefaultShareListener implements ShareListener {
        /**
         * Created on the first request under the class lock; every later caller gets the same
         * instance.
         */
        private static ShareListener sListener;

        public static synchronized ShareListener getShareListener() {
            if (sListener == null) {
                sListener = new DefaultShareListener();
            }
            return sListener;
        }

        @Override
        public void onComplete(PlatformsType platform) {
            // Each outcome only shows a toast through the application context; the platform and
            // the error text are not shown.
            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "分享成功", 0).show();
        }

        @Override
        public void onError(PlatformsType platform, String error) {
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "分享失败", 0).show();
        }

        @Override
        public void onCancel(PlatformsType platform) {
            ToastAndDialog.makeNeutralToast(QsbkApp.mContext, "已取消分享", 0).show();
        }
    }
}
