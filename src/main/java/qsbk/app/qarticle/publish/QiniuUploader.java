package qsbk.app.qarticle.publish;

import android.net.Uri;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

/**
 * Uploads a picture of a post or comment to the file store under the key and token the server
 * gave; the listener hears the result on the main thread.
 */
public class QiniuUploader {

    public interface OnUploadListener {
        void onUploadSuccess(Uri uri, String fileKey);

        void onUploadFail(Uri uri);
    }

    public static void uploadImage(final Uri uri, String token, String key, final OnUploadListener listener) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        new UploadManager().put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String fileKey, ResponseInfo info, JSONObject response) {
                if (listener == null) {
                    return;
                }
                if (info != null && info.isOK()) {
                    listener.onUploadSuccess(uri, fileKey);
                } else {
                    listener.onUploadFail(uri);
                }
            }
        }, null);
    }
}
