/*
 * Builds Fresco animation backends that play a list of still image frames read from the SD card or
 * from assets. createFrameAnimationBackend combines a LocalBitmapFrameRenderer, which decodes
 * frame N and draws it into the bitmap Fresco supplies, with a FrameAnimationInformation that
 * gives the frame count, a fixed per-frame duration and the loop count. The serial preparer
 * executor and the strategy that prepares one frame ahead are static, so every backend built here
 * shares them. The caller supplies the frame cache, so reuse of drawn frames is decided outside
 * this class.
 */
package qsbk.app.core.widget;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.common.executors.DefaultSerialExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.animation.backend.AnimationInformation;
import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend;
import com.facebook.fresco.animation.bitmap.BitmapFrameCache;
import com.facebook.fresco.animation.bitmap.BitmapFrameRenderer;
import com.facebook.fresco.animation.bitmap.preparation.BitmapFramePreparationStrategy;
import com.facebook.fresco.animation.bitmap.preparation.DefaultBitmapFramePreparer;
import com.facebook.fresco.animation.bitmap.preparation.FixedNumberBitmapFramePreparationStrategy;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FileUtils;
import qsbk.app.core.utils.ImageUtils;

public class FrameAnimationFactory {

    /**
     * 帧的来源有2种 sd card和assets，其中SD card下以.ecp结尾的是加密文件
     */
    public enum FrameSource {Sdcard, Assets}
    /**
     * One frame is decoded ahead of the frame being shown.
     */
    private static final int NUMBER_OF_FRAMES_TO_PREPARE = 1;

    /**
     * The serial wrapper runs frame preparation jobs one after another, even though the decode
     * pool underneath has several threads.
     */
    private static final ExecutorService executorServiceForFramePreparer =
            new DefaultSerialExecutorService(new FrameAnimationExecutorSupplier().forDecode());

    /**
     * 预先准备固定数量的帧
     */
    private static final BitmapFramePreparationStrategy framePreparationStrategy =
            new FixedNumberBitmapFramePreparationStrategy(NUMBER_OF_FRAMES_TO_PREPARE);

    /**
     * 创建连续帧动画
     * @param frames 动画帧源
     * @param frameSource 动画帧的来源 是sd卡或assets
     * @param frameDuration 每帧的间隔
     * @param loopForever 是否循环播放
     * @param bitmapFrameCache 内存/设备缓存
     */
    public static BitmapAnimationBackend createFrameAnimationBackend(List<String> frames, FrameSource frameSource, int frameDuration, boolean loopForever, BitmapFrameCache bitmapFrameCache) {

        final PlatformBitmapFactory mPlatformBitmapFactory = Fresco.getImagePipelineFactory().getPlatformBitmapFactory();

        // The renderer and the information object share one frame list, so frame numbers index the
        // same list.
        BitmapFrameRenderer bitmapFrameRenderer = new LocalBitmapFrameRenderer(frames, frameSource);
        AnimationInformation animationInformation = new FrameAnimationInformation(frames, frameDuration, loopForever);
        // Prepared frames are allocated as ARGB_8888.
        DefaultBitmapFramePreparer bitmapFramePreparer = new DefaultBitmapFramePreparer(mPlatformBitmapFactory, bitmapFrameRenderer, Bitmap.Config.ARGB_8888, executorServiceForFramePreparer);

        return new BitmapAnimationBackend(mPlatformBitmapFactory, bitmapFrameCache, animationInformation, bitmapFrameRenderer, framePreparationStrategy, bitmapFramePreparer);
    }

    public static class LocalBitmapFrameRenderer implements BitmapFrameRenderer {

        /**
         * Created on the first render and reused for every later frame, so the sample size is
         * fixed by the first frame decoded and the canvas size at that time.
         */
        private BitmapFactory.Options options;
        private final List<String> mFrames;
        private final FrameSource mFrameSource;

        public LocalBitmapFrameRenderer(List<String> frames, FrameSource frameSource) {
            mFrames = frames;
            mFrameSource = frameSource;
        }

        @Override
        public boolean renderFrame(int frameNumber, Bitmap bitmapToRenderTo) {
            Canvas canvas = new Canvas(bitmapToRenderTo);
            Bitmap bitmap = null;
            try {
                final int canvasWidth = bitmapToRenderTo.getWidth();
                final int canvasHeight = bitmapToRenderTo.getHeight();
                //进行采样处理，优化内存占用
                if (options == null) {
                    options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without producing pixels,
                    // so its null result is ignored.
                    options.inJustDecodeBounds = true;
                    decodeBitmapFrame(frameNumber);
                    options.inSampleSize = ImageUtils.calculateInSampleSize(options, canvasWidth, canvasHeight);
                }
                // Each real decode returns a mutable bitmap so that it can serve as inBitmap for
                // the next frame.
                options.inJustDecodeBounds = false;
                options.inMutable = true;
                // Cleared first, so a recycled or garbage-collected bitmap from an earlier frame
                // is never passed to the decoder.
                options.inBitmap = null;
                if (mBitmapReference != null) {
                    Bitmap virtualBitmap = mBitmapReference.get();
                    if (virtualBitmap != null && !virtualBitmap.isRecycled()) {
                        options.inBitmap = virtualBitmap;
                    }
                }
                // A null result, for example from an unreadable file, makes getWidth below throw;
                // the exception is caught and the method returns false.
                bitmap = decodeBitmapFrame(frameNumber);
                int left = 0;
                int right = 0;
                int top = 0;
                int bottom = 0;
                int bitmap_w = bitmap.getWidth();
                int bitmap_h = bitmap.getHeight();
                // scaleY fits the height and scale fits the width. Comparing the height-fit width
                // with the canvas width shows which side overflows, and the result is a centered
                // crop.
                float scaleY = canvasHeight / ((float)bitmap_h);
                float scale = canvasWidth / ((float)bitmap_w);
                int scaleW = (int) (bitmap_w * scaleY);

                // The height-fit image is too narrow, so the width is fitted and the top and
                // bottom are cropped: a 400x400 canvas and a 200x400 bitmap give scale 2 and the
                // rect (0,-200,400,600).
                if (canvasWidth > scaleW) {
                    left = 0;
                    top = (canvasHeight - (int) (bitmap_h * scale)) / 2;
                    right = canvasWidth;
                    bottom = top + (int) (bitmap_h * scale);
                } else if (canvasWidth < scaleW) {
                    // The height-fit image is too wide, so the height is fitted and the sides are
                    // cropped: a 400x400 canvas and a 400x200 bitmap give scaleW 800 and the rect
                    // (-200,0,600,400).
                    left = (canvasWidth - scaleW) / 2;
                    top = 0;
                    right = left + scaleW;
                    bottom = canvasHeight;
                } else {
                    left = 0;
                    top = 0;
                    right = canvasWidth;
                    bottom = canvasHeight;
                }

                canvas.drawBitmap(bitmap, null, new Rect(left, top, right, bottom), null);
                // Only a weak reference is kept, so the decoded frame can be reused for the next
                // decode or collected.
                mBitmapReference = new WeakReference<>(bitmap);
            } catch (Throwable ex) {
                ex.printStackTrace();
                return false;
            }
            // Reports success only when the target was drawn.
            return true;
        }

        /**
         * 通过本地文件获取帧
         * @param frameNumber 帧的序号
         */
        private Bitmap decodeBitmapFrame(int frameNumber) throws Throwable {
            // An index outside the frame list throws here, and renderFrame then returns false.
            String filePath = mFrames.get(frameNumber);

            Bitmap b = null;
            if (mFrameSource == FrameSource.Sdcard) {
                // Files ending in .ecp on the SD card go through decrypt; other paths are decoded
                // directly with the shared options.
                if (filePath.endsWith(".ecp")) {
                    b = decrypt(filePath);
                } else {
                    b = BitmapFactory.decodeFile(filePath, options);
                }
            } else if (mFrameSource == FrameSource.Assets) {
                AssetManager assets = AppUtils.getInstance().getAppContext().getResources().getAssets();
                // The stream is closed in finally, even if decoding throws.
                InputStream is = assets.open(filePath);
                try {
                    b = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    is.close();
                }
            }

            return b;
        }

        private WeakReference<Bitmap> mBitmapReference;

        /**
         * 解密文件 给sd卡赠加密图片使用
         * @param path path
         */
        private Bitmap decrypt(String path) {
            Bitmap ret = null;
            InputStream inputStream = null;
            byte[] bytes = FileUtils.fileToBytes(path);
            // The first 100 bytes are XORed with their own index before decoding. A file shorter
            // than 100 bytes throws here, outside the try, and renderFrame then returns false.
            for (int i = 0; i < 100; i++) {
                bytes[i] = (byte) (bytes[i] ^ i);
            }
            try {
                inputStream = new ByteArrayInputStream(bytes);
                // Uses the shared options, so the bounds-only pass and the sampling also apply to
                // .ecp frames.
                ret = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Throwable ex) {
                ex.printStackTrace();

            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return ret;
        }

        /**
         * -1 reports that there is no intrinsic size; the renderer draws into whatever bitmap size
         * it receives.
         */
        @Override
        public int getIntrinsicWidth() {
            return -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return -1;
        }

        /**
         * Bounds are ignored because renderFrame takes its size from the target bitmap.
         */
        @Override
        public void setBounds(Rect bounds) {}
    }

    public static class FrameAnimationInformation implements AnimationInformation {

        private final List<String> mFrames;
        private final int mAnimationDurationMs;
        private final int mLoopCount;

        public FrameAnimationInformation(List<String> frames, int animationDurationMs, boolean isLoop) {
            mFrames = frames;
            mAnimationDurationMs = animationDurationMs;
            // Fresco treats 0 as looping without end; 1 plays the animation once.
            mLoopCount = isLoop ? 0 : 1;
        }

        @Override
        public int getFrameCount() {
            return mFrames.size();
        }

        @Override
        public int getFrameDurationMs(int frameNumber) {
            // Every frame gets the same duration, so the value is per frame: 10 frames at 80 give
            // an 800 ms loop.
            return mAnimationDurationMs;
        }

        @Override
        public int getLoopCount() {
            return mLoopCount;
        }
    }
}
