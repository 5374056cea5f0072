/*
 * Static helpers for the live module: emptying a cache directory, turning a string into an MD5 hex
 * name, making a millisecond timestamp file name, and rounding a view's corners through its
 * outline.
 */
package qsbk.app.live.utils;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Deletes only the direct children of path; a child directory that still holds files is left
     * in place, because File.delete fails on a non-empty directory. A missing path does nothing.
     */
    public static void clearCacheFile(String path) {
        File files = new File(path);
        if (!files.exists()) {
            return;
        }
        File[] fileItems = files.listFiles();
        if (fileItems != null) {
            for (int i = 0; i < fileItems.length; i++) {
                fileItems[i].delete();
            }
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of origin's bytes in the platform default
     * charset. Null or empty input, or a failure to get the digest, returns origin unchanged.
     */
    public static String getFileName(String origin) {
    	
    	if (TextUtils.isEmpty(origin)) {
    		return origin;
    	}
    	
    	MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return origin;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return origin;
        }
        catch (Exception e) {
            e.printStackTrace();
            return origin;
        }
        md.update(origin.getBytes()); //输入到摘要
        byte[] encoded = md.digest(); //计算摘要
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < encoded.length; i++) {
            // Masking with 0xff turns a signed byte into 0 to 255 and %02x pads it to two digits,
            // so byte 10 becomes "0a" and byte -1 becomes "ff".
            sb.append(String.format("%02x", encoded[i] & 0xff));
        }
        return sb.toString();
	}
    
    /**
     * Gives a 17-digit local-time stamp down to the millisecond; two calls in the same millisecond
     * give the same name.
     */
    public static String getSaveFileName() {
        Date now = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return fmt.format(now);
    }

    /**
     * Clips the view to a rounded rectangle on API 21 and above; on older versions, or with a null
     * view or a radius of 0 or less, it does nothing.
     */
    public static void setCornerAfterLollipop(final View view, final int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null && radius > 0) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    final Rect drawingRect = new Rect();
                    view.getDrawingRect(drawingRect);
                    final Rect result = new Rect(0, 0, drawingRect.right - drawingRect.left - 0, drawingRect.bottom - drawingRect.top - 0);
                    // The radius is capped at half the shorter side, so a 100x40 view asked for 30
                    // gets 20 and becomes a pill. The outline is rebuilt from the current size
                    // each time it is requested, so it follows resizes.
                    final int bgRadius = Math.min(Math.min(result.width() / 2, result.height() / 2), radius);
                    outline.setRoundRect(result, bgRadius);
                }
            });
            view.setClipToOutline(true);
        }
    }
}
