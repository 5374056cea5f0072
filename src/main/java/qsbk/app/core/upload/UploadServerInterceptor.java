/*
 * Final step of the chain. It uploads the file from UploadTask.getPath, which is the compressed
 * copy when there is one, using the key and token fetched earlier, and it fails at once when the
 * task has no token. One Uploader is created lazily and reused, with its listener replaced for
 * each task. Progress goes straight to the task's listener, while success or failure also deletes
 * the compressed file through setUploadResult.
 */
package qsbk.app.core.upload;

import org.json.JSONObject;

/**
 * <p>
 * 上传到七牛服务器
 * </p>
 */
public class UploadServerInterceptor implements UploadInterceptor {

    private Uploader mUploader;

    @Override
    public void process(final UploadTask task, final UploadInterceptorCallback callback) {
        UploadToken token = task.getUploadKeyToken();

        if (token == null) {
            callback.onInterrupt(new UploadException("无上传token"));
        } else {
            if (mUploader == null) {
                mUploader = new Uploader();
            }

            mUploader.setUploadListener(new UploadListener() {
                @Override
                public void onProgressUpdate(double percentage) {
                    UploadListener listener = task.getUploadListener();
                    if (listener != null) {
                        listener.onProgressUpdate(percentage);
                    }
                }

                @Override
                public void onFailed(int error, String msg) {
                    task.setUploadResult(null);
                    callback.onInterrupt(new UploadException(error, msg));
                }

                @Override
                public void onSuccess(JSONObject json) {
                    task.setUploadResult(json);
                    callback.onContinue(task);
                }
            });
            mUploader.uploadFile(task.getPath(), token.key, token.token, task.getParams());
        }
    }
}
