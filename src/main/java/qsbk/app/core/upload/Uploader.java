/*
 * Wraps the Qiniu upload manager to send one file with a key, a token and custom parameters,
 * reporting progress, success and failure to a single replaceable listener. The listener also acts
 * as the cancel switch: the upload's cancellation check reports cancelled whenever no listener is
 * set.
 */
package qsbk.app.core.upload;

import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.utils.LogUtils;

/**
 * 上传文件至七牛
 */

public class Uploader {
    private static final String TAG = "Uploader";

    private final com.qiniu.android.storage.UploadManager mUploadManager;

    private UploadListener mUploadListener;

    public Uploader() {
        mUploadManager = createUploadManager();
    }

    /**
     * Protected so a subclass can supply a differently configured manager.
     */
    protected com.qiniu.android.storage.UploadManager createUploadManager() {
        return new com.qiniu.android.storage.UploadManager();
    }

    public void setUploadListener(UploadListener listener) {
        mUploadListener = listener;
    }

    /**
     * Clearing the listener also cancels any upload in progress, through the cancellation check in
     * uploadFile.
     */
    public void clearUploadListener() {
        mUploadListener = null;
    }

    public UploadListener getUploadListener() {
        return mUploadListener;
    }

    public void uploadFile(String filePath, String uploadKey, String uploadToken, Map<String, String> params) {
        // Each key gets the "x:" prefix and null values are dropped; a null map sends no custom
        // parameters.
        Map<String, String> _params = null;
        if (params != null) {
            _params = new HashMap<>();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    _params.put("x:" + key, value);
                }
            }
        }

        // 参数中含有用户token，只记录参数名
        LogUtils.d(TAG, "filePath:" + filePath + ", params:" + (_params != null ? _params.keySet() : null));

        mUploadManager.put(filePath, uploadKey, uploadToken, (key, info, res) -> {
            LogUtils.d(TAG, "complete key: " + key + ", info: " + info + ", response: " + res);
            if (mUploadListener != null) {
                // The listener is read at completion rather than captured when the upload starts.
                if (info.isOK()) {
                    mUploadListener.onSuccess(res);
                } else {
                    mUploadListener.onFailed(info.statusCode, info.error);
                }
            }

        }, new UploadOptions(_params, null, false, (key, percent) -> {
            LogUtils.d(TAG, "progress key: " + key + ", percent: " + percent);
            UploadListener listener = mUploadListener;
            if (listener != null) {
                listener.onProgressUpdate(percent);
            }
        }, () -> {
            // Returning true here tells the SDK to treat the upload as cancelled.
            boolean isCancel = mUploadListener == null;
            LogUtils.d(TAG, "isCancelled " + isCancel);
            return isCancel;
        }));
    }
}
