/*
 * Reads the whole file into memory and posts it as one multipart form to a fixed host. Progress
 * arrives only twice: zero before the request, and the full size after success. The SDK instead
 * reports progress as the bytes go out.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.qiniu.rs.UploadTaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for IO of Qiniu's old Android SDK (com.qiniu.io), which no registry serves. Like the
 * SDK's form upload it posts the file with its token, key and variables as a multipart form to the
 * upload host, through the app's shared OkHttp client (so it reaches the server stand-in), and
 * answers on the main thread.
 */
public class IO {

    /** Lets the storage choose the key. */
    public static final String UNDEFINED_KEY = null;
    /**
     * A fixed placeholder host, not the storage's upload domain.
     */
    static final String UPLOAD_HOST = "https://upload.qiniu.example/";

    public static UploadTaskExecutor putFile(final Context context, final Authorizer auth, final String key,
                                             final Uri uri, final PutExtra extra, final CallBack callBack) {
        final UploadTaskExecutor executor = new UploadTaskExecutor();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                byte[] data = read(context, uri);
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", String.valueOf(auth.getUploadToken()));
                if (key != null) {
                    form.addFormDataPart("key", key);
                }
                if (extra != null && extra.params != null) {
                    for (Map.Entry<String, String> e : extra.params.entrySet()) {
                        form.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                form.addFormDataPart("file", uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment(),
                        RequestBody.create(data, MediaType.parse("application/octet-stream")));
                main.post(() -> callBack.onProcess(0, data.length));
                Request request = new Request.Builder().url(UPLOAD_HOST).post(form.build()).build();
                try (Response response = qsbk.app.core.net.okhttp.OkHttpHelper.getOkHttpClient().newCall(request).execute()) {
                    String text = response.body() != null ? response.body().string() : "";
                    if (executor.isCancelled()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        UploadCallRet ret = new UploadCallRet(response.code(), text);
                        main.post(() -> {
                            callBack.onProcess(data.length, data.length);
                            callBack.onSuccess(ret);
                        });
                    } else {
                        CallRet ret = new CallRet(response.code(), text, null);
                        main.post(() -> callBack.onFailure(ret));
                    }
                }
            } catch (Exception e) {
                CallRet ret = new CallRet(-1, String.valueOf(e.getMessage()), e);
                main.post(() -> callBack.onFailure(ret));
            }
        }, "qiniu-io").start();
        return executor;
    }

    private static byte[] read(Context context, Uri uri) throws Exception {
        try (InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                ? new java.io.FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
