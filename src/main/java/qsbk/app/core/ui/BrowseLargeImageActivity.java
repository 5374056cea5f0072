/*
 * Full-screen viewer for one image whose URL arrives in the intent extra "url". initData strips
 * any query string and has Fresco show the image while a progress bar is visible. It also fetches
 * the decoded bitmap separately, so that a copy is kept in mBitmap. The download button runs
 * saveImage, which writes that copy as a PNG on a background thread and reports the outcome with a
 * toast. Tapping the wrapper closes the activity, and onWindowFocusChanged sizes the image view to
 * the screen's pixel dimensions.
 */
package qsbk.app.core.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qiushibaike.httpdns.lib.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import qsbk.app.core.R;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.CachePath;
import qsbk.app.core.utils.FileUtils;
import qsbk.app.core.utils.ToastUtil;

public class BrowseLargeImageActivity extends BaseActivity {

    protected RelativeLayout mWrapper;
    protected SimpleDraweeView ivFloatImage;
    private ProgressBar pbLoading;
    private ImageView iv_download;
    /**
     * Copy of the decoded bitmap. Only the pipeline subscriber in initData sets it, and saveImage
     * compresses it.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_large_image;
    }

    @Override
    protected void initView() {
        mWrapper = (RelativeLayout) findViewById(R.id.wrapper);
        ivFloatImage = (SimpleDraweeView) findViewById(R.id.iv_float_image);
        pbLoading = (ProgressBar) findViewById(R.id.loading);
        //保存图片
        iv_download=(ImageView)findViewById(R.id.iv_download);
        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                saveImage();
            }
        });


    }


    /**
     * 初始化长宽
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizing happens on each focus gain, resetting the view to the full display size, for
        // example 1080 x 1920 pixels on such a screen.
        if (hasFocus) {
            int sw = getResources().getDisplayMetrics().widthPixels;
            int sh = getResources().getDisplayMetrics().heightPixels;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivFloatImage.getLayoutParams();
            lp.width = sw;
            lp.height = sh;
            ivFloatImage.setLayoutParams(lp);
        }
    }

    @Override
    protected void initData() {
        String imageUrl = null;
        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("url");
        }
        // With no intent or an empty URL, only the progress bar is hidden. Nothing is loaded, but
        // the wrapper tap still closes the activity.
        if (!TextUtils.isEmpty(imageUrl)) {
            pbLoading.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(pbLoading, View.VISIBLE);
            BaseControllerListener listener=new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    pbLoading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(pbLoading, View.GONE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    ToastUtil.Short(getString(R.string.browse_large_image_get_avatar_fail));
                    pbLoading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(pbLoading, View.GONE);
                }
            };
            // Everything from the first "?" is dropped, so ".../a.jpg?w=100" becomes ".../a.jpg"
            // for both display and saving.
            int index = imageUrl.indexOf("?");
            if (index != -1) {
                imageUrl = imageUrl.substring(0, index);
            }

            Uri uri = Uri.parse(imageUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .build();
            // setOldController lets Fresco reuse the view's existing controller. The listener
            // hides the progress bar on either outcome and also shows a toast on failure.
            AbstractDraweeController draweeController=Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(request)
                    .setOldController(ivFloatImage.getController())
                    .setUri(uri)
                    .build();
            ivFloatImage.setController(draweeController);
            // The same request is also fetched directly from the pipeline, so that the decoded
            // bitmap reaches this code for saving.
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber=new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // The pipeline's bitmap sits behind a closeable reference that may be released
                    // after this callback, so a copy is kept. A missing config falls back to
                    // ARGB_8888, and false makes the copy immutable.
                    mBitmap = bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {

                }
            };
            ImagePipeline imagePipeline=Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource= imagePipeline.fetchDecodedImage(request,this);
            // CallerThreadExecutor runs the callbacks on whatever thread delivers the result.
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        } else {
            pbLoading.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pbLoading, View.GONE);
        }

        // The wrapper closes the activity whether or not an image was loaded.
        mWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }
    /*保存图片到磁盘*/
    protected void saveImage(){
        // Compressing and writing run on a new thread, and the toasts are queued through
        // postDelayed rather than shown from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // kk is the 24-hour hour. FileOutputStream replaces any
                    // file that already has this name.
                    String filename = DateFormat.format("yyyyMMddkkmmss", new Date()).toString()+ ".png";
                    String mPath=CachePath.getSavePath();
                    File dir=new File(mPath);
                    File file;
                    FileOutputStream fos;
                    // The save directory and any missing parents are created first.
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    file = new File(mPath, filename);
                    fos = new FileOutputStream(file);
                    // The inner finally closes the stream even when compress or flush throws, and
                    // that exception still reaches the outer catch.
                    try {
                        // PNG output is lossless, so the quality value 100 does not change it.
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Long(getString(R.string.browse_large_image_save_success) + mPath);
                        }
                    });
                    // The media scanner is told about the file only after the stream is closed.
                    FileUtils.notifyMediaScannerScanFile(AppContext.getContext(), file);
                } catch (Throwable e) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.Long(getString(R.string.browse_large_image_save_fail));
                        }
                    });
                    e.printStackTrace();
                }

            }
        }).start();

    }
}
