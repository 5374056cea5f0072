/*
 * Gives the QQ listener a default onWarning that just logs the code.
 */
package qsbk.app.live.share;

import com.tencent.tauth.IUiListener;

import qsbk.app.utils.LogUtil;

public interface IUiListenerWrapper extends IUiListener {

    @Override
    default void onWarning(int i) {
        LogUtil.d("IUiListener", "onWarning: " + i);
    }
}
