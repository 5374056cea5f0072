package qsbk.app.qarticle.publish;

import android.net.Uri;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.InputStream;

import okio.Okio;
import qsbk.app.QsbkApp;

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
        UpCompletionHandler handler = new UpCompletionHandler() {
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
        };
        if ("content".equals(uri.getScheme())) {
            // a picture picked in the album: its bytes come through the ContentResolver
            try (InputStream in = QsbkApp.getInstance().getContentResolver().openInputStream(uri)) {
                new UploadManager().put(Okio.buffer(Okio.source(in)).readByteArray(), key, token, handler, null);
            } catch (Exception e) {
                handler.complete(key, null, null);
            }
            return;
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        new UploadManager().put(path, key, token, handler, null);
    }
}
