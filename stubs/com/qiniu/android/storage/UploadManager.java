package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Qiniu's Android upload SDK (com.qiniu:qiniu-android-sdk), which no registry serves.
 * Like the SDK's form upload it posts the file with its token, key and "x:" variables as a
 * multipart form to the upload host, and reports on the main thread. It sends through the app's
 * shared OkHttp client, so the upload reaches the server stand-in like every other request.
 */
public final class UploadManager {

    static final String UPLOAD_HOST = "https://upload.qiniu.example/";

    private final Handler mMain = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        File file = new File(filePath);
        put(file.getName(), type -> RequestBody.create(file, type), key, token, complete, options);
    }

    /** Uploads data held in memory, as a form file named by its key. */
    public void put(byte[] data, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        put(key != null ? key : "data", type -> RequestBody.create(data, type), key, token, complete, options);
    }

    private void put(String fileName, Function<MediaType, RequestBody> file, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(() -> {
            ResponseInfo info;
            JSONObject body = null;
            try {
                if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                    info = new ResponseInfo(-2, "cancelled by user");
                } else {
                    MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("token", token);
                    if (key != null) {
                        form.addFormDataPart("key", key);
                    }
                    for (Map.Entry<String, String> e : opts.params.entrySet()) {
                        form.addFormDataPart(e.getKey(), e.getValue());
                    }
                    form.addFormDataPart("file", fileName, file.apply(MediaType.parse(opts.mimeType)));
                    Request request = new Request.Builder().url(UPLOAD_HOST).post(form.build()).build();
                    try (Response response = qsbk.app.core.net.okhttp.OkHttpHelper.getOkHttpClient().newCall(request).execute()) {
                        String text = response.body() != null ? response.body().string() : "";
                        body = text.isEmpty() ? null : new JSONObject(text);
                        info = new ResponseInfo(response.code(), response.isSuccessful() ? null : (body != null ? body.optString("error", response.message()) : response.message()));
                    }
                    if (info.isOK() && opts.progressHandler != null) {
                        mMain.post(() -> opts.progressHandler.progress(key, 1.0));
                    }
                }
            } catch (Exception e) {
                info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
            }
            final ResponseInfo result = info;
            final JSONObject json = body;
            mMain.post(() -> complete.complete(key, result, json));
        }, "qiniu-upload").start();
    }
}
