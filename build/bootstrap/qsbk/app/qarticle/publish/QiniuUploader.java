package qsbk.app.qarticle.publish;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class QiniuUploader {
    public interface OnUploadListener {
        void onUploadSuccess(android.net.Uri uri, String fileKey);

        void onUploadFail(android.net.Uri uri);
    }

    public static void uploadImage(android.net.Uri uri, String token, String key, OnUploadListener listener) {
        listener.onUploadFail(uri);
    }
}
