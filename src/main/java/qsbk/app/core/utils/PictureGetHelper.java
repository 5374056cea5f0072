package qsbk.app.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Gets a picture for the activity: from the camera into a new file, or from the album. The
 * results come back to the activity's onActivityResult with the request codes below.
 */
public class PictureGetHelper {

    public static final int REQUEST_CODE_CAPTURE = 0x1001;
    public static final int REQUEST_CODE_CONTENT = 0x1002;

    private final Activity mActivity;
    private File mCaptureFile;

    public PictureGetHelper(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void getPicFromCapture() {
        mCaptureFile = CachePath.createImageFile(mActivity.getApplicationContext());
        if (mCaptureFile == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider", mCaptureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    public void getPicFromContent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_CODE_CONTENT);
    }

    /** Told how an upload of submitPicture ended. */
    public abstract static class UploadCallBack {
        public abstract void onSuccess(String url);

        public void onFail() {
        }
    }

    /**
     * A picture taken or picked goes on to be cropped to a square (Crop); the cropped result
     * comes back to the activity with Crop.REQUEST_CROP.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri source = null;
        if (requestCode == REQUEST_CODE_CAPTURE && mCaptureFile != null) {
            source = Uri.fromFile(mCaptureFile);
        } else if (requestCode == REQUEST_CODE_CONTENT && data != null) {
            source = data.getData();
        }
        if (source != null) {
            File out = CachePath.createImageFile(mActivity.getApplicationContext());
            if (out != null) {
                com.soundcloud.android.crop.Crop.of(source, Uri.fromFile(out)).asSquare().start(mActivity);
            }
        }
    }

    /**
     * Uploads the file at localPath to url as the multipart field "file", with args as form fields
     * beside it, and tells callback the url the server gives back (the "url" field of its answer),
     * on the main thread.
     */
    public void submitPicture(String url, String localPath, String loadingMessage, String key,
                              java.util.Map<String, String> args, UploadCallBack callback) {
        upload(url, localPath, args, callback);
    }

    /** As below; index tells which of several pictures this is and is not sent. */
    public void submitPicture(String url, int index, String localPath, String loadingMessage, UploadCallBack callback) {
        submitPicture(url, localPath, loadingMessage, callback);
    }

    public void submitPicture(String url, String localPath, String loadingMessage, UploadCallBack callback) {
        upload(url, localPath, null, callback);
    }

    private void upload(String url, String localPath, java.util.Map<String, String> args, UploadCallBack callback) {
        File file = new File(localPath);
        if (!file.exists()) {
            if (callback != null) callback.onFail();
            return;
        }
        okhttp3.MultipartBody.Builder form = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        okhttp3.RequestBody.create(file, okhttp3.MediaType.parse("image/jpeg")));
        if (args != null) {
            for (java.util.Map.Entry<String, String> arg : args.entrySet()) {
                form.addFormDataPart(arg.getKey(), arg.getValue());
            }
        }
        okhttp3.RequestBody body = form.build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(body).build();
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        qsbk.app.core.net.okhttp.OkHttpHelper.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
                main.post(() -> {
                    if (callback != null) callback.onFail();
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                String picUrl = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        picUrl = new org.json.JSONObject(response.body().string()).optString("url", null);
                    }
                } catch (org.json.JSONException ignored) {
                } finally {
                    response.close();
                }
                final String result = picUrl;
                main.post(() -> {
                    if (callback == null) return;
                    if (result != null) callback.onSuccess(result); else callback.onFail();
                });
            }
        });
    }
}
