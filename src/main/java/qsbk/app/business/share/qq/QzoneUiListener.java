/*
 * Receives QQ SDK results for one activity result and reports them to the shared default
 * ShareListener under the QZONE platform type. Each callback logs the request code, result code
 * and Intent the listener was built with. Completion and errors are both reported and logged,
 * while a cancel is only logged.
 */
package qsbk.app.business.share.qq;

import android.content.Intent;

import com.tencent.tauth.UiError;

import qsbk.app.business.share.utils.ShareListener;
import qsbk.app.live.share.IUiListenerWrapper;
import qsbk.app.utils.LogUtil;

public class QzoneUiListener implements IUiListenerWrapper {
    private static final String TAG = "qsbk.share";
    private int requestCode;
    private int resultCode;
    private Intent data;

    /**
     * These values are kept only for the log lines and do not change what is reported.
     */
    public QzoneUiListener(int requestCode, int resultCode, Intent data){
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override public void onComplete(Object o) {
        ShareListener.DefaultShareListener.getShareListener().onComplete(ShareListener.PlatformsType.QZONE);
        LogUtil.i(TAG, "onComplete, requestCode: "+requestCode+", resultCode: "+ resultCode +", data:"+ data);
    }

    @Override public void onError(UiError e) {
        ShareListener.DefaultShareListener.getShareListener().onError(ShareListener.PlatformsType.QZONE, e.errorDetail);
        LogUtil.i(TAG, "uiError, requestCode: "+requestCode+", resultCode: "+ resultCode +", data:"+ data +"。"+e.errorDetail);
    }

    @Override public void onCancel() {
        LogUtil.i(TAG, "onCancel, requestCode: "+requestCode+", resultCode: "+ resultCode +", data:"+ data);
    }

}
