package qsbk.app.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import android.media.ExifInterface;

import java.io.InputStream;

public class ImageUtils {

    /**
     * The largest power of two by which the image in options (read with inJustDecodeBounds) can
     * be sampled down and still cover reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** The clockwise rotation in degrees that the image's EXIF orientation asks for. */
    public static int getExifOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The bitmap turned by the given degrees; the same bitmap when there is nothing to turn. */
    public static Bitmap rotatingImage(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The drawable resId decoded and scaled to height pixels high, keeping its proportions. */
    public static Bitmap decodeFixedHeightBitmap(android.content.res.Resources res, int resId, int height) {
        Bitmap source = BitmapFactory.decodeResource(res, resId);
        if (source == null || height <= 0 || source.getHeight() == height) {
            return source;
        }
        int width = Math.max(1, Math.round(source.getWidth() * (height / (float) source.getHeight())));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
