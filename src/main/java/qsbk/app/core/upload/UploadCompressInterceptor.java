/*
 * Shrinks an image before upload when the task asks for compression, which is always so for image
 * tasks because UploadTask.isCompress returns true for them. process stores the result of
 * compressImage in compressPath and always continues the chain, even when compression fails and
 * yields null; in that case UploadTask.getPath falls back to the original file. compressImage
 * reads the image bounds, decodes a subsampled bitmap, scales it so the longer side is at most
 * IMAGE_MAX, rotates it by its EXIF orientation and writes a JPEG at quality 85 to the path from
 * getOutPath.
 */
package qsbk.app.core.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.CachePath;
import qsbk.app.core.utils.ImageUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;

/**
 * 压缩图片
 */
public class UploadCompressInterceptor implements UploadInterceptor {

    private static final int IMAGE_MAX = 1280;

    @Override
    public void process(UploadTask task, UploadInterceptorCallback callback) {
        if (!task.isCompress()) {
            callback.onContinue(task);
        } else {
            if (task.type == UploadTask.UploadType.IMAGE) {
                task.compressPath = compressImage(task.path);
                callback.onContinue(task);
            } else {
                // Video, audio or other types flagged for compression pass on unchanged.
                callback.onContinue(task);
            }
        }
    }

    /**
     * Every compressed image goes to this one file, so each compression overwrites the previous
     * one. UploadTask.setUploadResult deletes it once the upload ends.
     */
    public String getOutPath() {
        return CachePath.getDownloadTempPath() + "temp.jpg";
    }

    /**
     * Keeps the aspect ratio while capping the longer side. 4000x3000 has ratio 1.33 and becomes
     * 1280x960, 3000x4000 becomes 960x1280, and 800x600 stays as is. A square image over the cap
     * has ratio 1, takes the else branch and becomes 1280x1280.
     */
    private int[] getProperSize(int width, int height) {
        int[] result = new int[2];
        if (width > IMAGE_MAX || height > IMAGE_MAX) {
            float ratio = (float) width / (float) height;
            if (ratio > 1) {
                result[0] = IMAGE_MAX;
                result[1] = Math.round((float) IMAGE_MAX / ratio);
            } else {
                result[0] = Math.round((float) IMAGE_MAX * ratio);
                result[1] = IMAGE_MAX;
            }
        } else {
            result[0] = width;
            result[1] = height;
        }
        return result;
    }

    private String compressImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int[] size = getProperSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // The sample size is chosen against the screen size, so the decoded bitmap can still
            // differ from the target. createScaledBitmap below brings it to the exact size.
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, WindowUtils.getScreenWidth(), WindowUtils.getScreenHeight());

            Bitmap srcBitmap = BitmapFactory.decodeFile(path, options);

            Context context = AppUtils.getInstance().getAppContext();
            Bitmap tmp = Bitmap.createScaledBitmap(srcBitmap, size[0], size[1], true);

            //按EXIF方向旋转
            Bitmap dstBitmap = ImageUtils.rotatingImage(tmp, ImageUtils.getExifOrientation(context, Uri.fromFile(new File(path))));
            LogUtils.i(UploadManager.TAG, "UploadCompressInterceptor rotatingImage:" +
                    path + ", agree = " + ImageUtils.getExifOrientation(context, Uri.fromFile(new File(path))));

            if (srcBitmap != dstBitmap) {
                srcBitmap.recycle();
            }

            String outPath = getOutPath();

            File outFile = new File(outPath);
            File parentFile = outFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                boolean r = parentFile.mkdirs();

                LogUtils.d(UploadManager.TAG, "UploadCompressInterceptor mkdirs " + parentFile.getAbsolutePath() + " result " + r);
            }
            FileOutputStream stream = new FileOutputStream(outFile);
            try {
                if (dstBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)) {
                    stream.flush();

                    // The path is returned only when compress reports success; otherwise control
                    // falls through to null.
                    return outPath;
                }
            } finally {
                stream.close();
            }
        } catch (Throwable e) {
            LogUtils.e(UploadManager.TAG, "UploadCompressInterceptor compressImage error", e);
        }
        return null;
    }
}
