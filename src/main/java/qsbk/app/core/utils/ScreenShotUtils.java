/*
 * Captures the activity window or one view as a bitmap, writes it as a PNG into the app's external
 * DCIM files directory, and reports the outcome with a toast. The live-room path reads the
 * TextureView frame through getBitmap and draws the window's drawing cache over it, centred. Every
 * public entry first checks that the activity is non-null and not finishing. saveBitmap does the
 * disk write: on the caller's thread for the window and view captures, on a new thread for the
 * live-room capture.
 */
package qsbk.app.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import qsbk.app.core.R;
import qsbk.app.core.ui.base.BaseActivity;

public class ScreenShotUtils {

    /**
     * 截取窗口截屏
     */
	public static void takeWindowScreenShot(BaseActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			View decorView = activity.getWindow().getDecorView();
			takeViewScreenShot(activity, decorView);
		}
	}

    /**
     * 截取View的截屏
     */
    public static void takeViewScreenShot(BaseActivity activity, View view) {
        if (activity != null && !activity.isFinishing()) {
            // The bitmap is copied while the drawing cache is enabled, then caching is turned off
            // again straight away.
            view.setDrawingCacheEnabled(true);
            Bitmap cache = view.getDrawingCache();
            // When the drawing cache is null, bitmap stays null and saveBitmap returns without
            // writing a file or showing a toast.
            Bitmap bitmap = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
            view.setDrawingCacheEnabled(false);

			saveBitmap(activity, bitmap);
        }
    }

    public static void takeLiveRoomScreenShot(final BaseActivity activity, final TextureView textureView) {
        if (activity != null && !activity.isFinishing()) {
            View decorView = activity.getWindow().getDecorView();
            // Both caches must be on before getLiveRoomScreenShot calls
            // decorView.getDrawingCache(). The composed result is a separate bitmap, so turning
            // them off afterwards does not affect it.
            decorView.setDrawingCacheEnabled(true);
            textureView.setDrawingCacheEnabled(true);
            final Bitmap bitmap = getLiveRoomScreenShot(decorView, textureView);
            decorView.setDrawingCacheEnabled(false);
            textureView.setDrawingCacheEnabled(false);

            // The capture itself runs on the calling thread. Only the PNG encoding and the file
            // write move to the new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveBitmap(activity, bitmap);
                }
            }).start();
        }
    }

    public static void saveBitmap(final BaseActivity activity, Bitmap bitmap) {
        if (activity != null && !activity.isFinishing() && bitmap != null) {
            try {
                File externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                // The name is only as fine as one second and "kk" is a 24-hour hour, so captures
                // that format the same share one file name.
                String storeName = DateFormat.format("yyyyMMddkkmmss", new Date()) + ".png";
                File file = new File(externalFilesDir, storeName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // A false return from compress becomes an IOException, so the catch below
                    // shows the failure toast.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        throw new IOException("compress failed");
                    }
                    fileOutputStream.flush();
                } finally {
                    // The stream is closed in finally even when compress throws, before the error
                    // reaches the catch.
                    fileOutputStream.close();
                }
                FileUtils.notifyFileChanged(activity, file, false);
                // saveBitmap can run on the thread started by takeLiveRoomScreenShot, so the toast
                // is handed to the activity's postDelayed rather than shown inline.
                activity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.Long(R.string.screenshot_save_success);
                    }
                });
            } catch (Throwable t) {
                activity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.Long(R.string.screenshot_save_fail);
                    }
                });
                t.printStackTrace();
            }
        }
    }

	public static Bitmap getLiveRoomScreenShot(View decorView, TextureView textureView) {
		Bitmap result = null;
		try {
			decorView.setAlpha(0);
			Bitmap decorViewCache = decorView.getDrawingCache();
			Bitmap textureViewCache = textureView.getBitmap();
            // If either source is null, result stays null and the caller's saveBitmap writes
            // nothing.
            if (decorViewCache != null && textureViewCache != null) {
				result = Bitmap.createBitmap(decorViewCache.getWidth(), decorViewCache.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
                // The frame is centred with integer division. For a 1080x1920 window and a
                // 1080x1440 frame, it is drawn at (0, 240).
                canvas.drawBitmap(textureViewCache, (decorView.getWidth() - textureViewCache.getWidth()) / 2, (decorView.getHeight() - textureViewCache.getHeight()) / 2, new Paint());
                // The window is drawn second, so its visible pixels cover the video frame.
                canvas.drawBitmap(decorViewCache, 0, 0, new Paint());
				canvas.save();
				canvas.restore();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			System.gc();
		} finally {
			// Alpha is reset to 1 on every path, not to the value it had before the call.
			decorView.setAlpha(1);
		}
		return result;
	}
}
