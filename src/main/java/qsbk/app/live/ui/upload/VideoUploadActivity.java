/*
 * Lists short local videos in a three-column grid, headed by a tile for recording a new one. A
 * single background thread reads the media library and posts items to the main thread in batches
 * of ten. Tapping a video opens the preview screen for a result. Tapping the record tile asks for
 * the camera permission if needed, then launches the system camera with an output file whose path
 * is kept in mCaptureVideoPath until the result returns. Either outcome is passed back to the
 * caller as RESULT_OK with a FeedItem under "data". The worker thread is shut down in onDestroy.
 */
package qsbk.app.live.ui.upload;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.model.FeedItem;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.FileProviderUtils;
import qsbk.app.core.utils.SystemUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.SpaceItemDecoration;
import qsbk.app.live.R;
import qsbk.app.live.utils.LocalPath;
import qsbk.app.live.utils.Utils;

public class VideoUploadActivity extends BaseActivity implements BaseQuickAdapter.ExOnItemClickListener<FeedItem> {

    /**
     * This equals Integer.MIN_VALUE. An item with this id stands for the record tile, and both
     * this activity and the adapter test for it.
     */
    public static final int ITEM_ID_CAPTURE = 0x80000000;

    /**
     * These request codes separate the preview result, the camera permission answer and the
     * recording result.
     */
    public static final int REQUEST_SELECT_VIDEO = 10011;
    public static final int REQUEST_FOR_CAMERA = 10012;
    public static final int REQUEST_CODE_RECORD_VIDEO = 10013;

    private RecyclerView mRecyclerView;
    private VideoUploadAdapter mAdapter;

    /**
     * Filled on the main thread from batches the loader thread posts, and read by the adapter.
     */
    private List<FeedItem> mVideos = new ArrayList<>();


    /**
     * A single worker thread, created by loadData and stopped with shutdownNow in onDestroy.
     */
    private ExecutorService mThreadExecutor;

    /**
     * Shown only when the scan ends with nothing but the record tile in the list.
     */
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_upload;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.feed_video_select));
        setUp();

        mRecyclerView = findViewById(R.id.recyclerview);
        mEmptyView = findViewById(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        // The adapter shares mVideos, so batches added later appear once notifyDataSetChanged is
        // called.
        mAdapter = new VideoUploadAdapter(this, mVideos);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
        // Three columns, with a 2 dp gap between cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtils.dp2Px(2)));
        mRecyclerView.setAdapter(mAdapter);

        loadData();
    }

    private void loadData() {
        try {
            mThreadExecutor = Executors.newSingleThreadExecutor();
            mThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // tmp collects items on the worker thread. It starts with the record tile, so
                    // the first posted batch holds that tile plus nine videos.
                    List<FeedItem> tmp = new ArrayList<>();

                    FeedItem captureItem = new FeedItem();
                    captureItem.id = ITEM_ID_CAPTURE;
                    tmp.add(captureItem);

                    Uri Videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DURATION};
                    // Durations are in milliseconds, so only videos shorter than 31 seconds are
                    // listed. The highest _ID, and so the newest row, comes first.
                    String selection = MediaStore.Video.VideoColumns.DURATION + "<31000";
                    String sortOrder = MediaStore.Video.VideoColumns._ID + " desc";
                    Cursor cursor = getApplicationContext().getContentResolver().query(Videos, projection, selection, null, sortOrder);

                    if (null != cursor && cursor.moveToFirst()) {
                        // The loop also stops once the activity is finishing, so a closed screen
                        // does not keep reading the library.
                        do {
                            try {
                                FeedItem video = new FeedItem();
                                // The duration in milliseconds is stored as a string in createdAt.
                                // The adapter parses it back to draw the mm:ss label.
                                video.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                                video.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                                video.createdAt = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)));
                                if (!TextUtils.isEmpty(video.videoUrl)) {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    int width;
                                    int height;
                                    int rotation;
                                    try {
                                        // Metadata is read through the file path. If a key is
                                        // missing, parseInt throws, and the Throwable catch below
                                        // skips the row. The finally block still releases the
                                        // retriever.
                                        retriever.setDataSource(getApplicationContext(), Uri.fromFile(new File(video.videoUrl)));

                                        width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                        height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                        rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                    } finally {
                                        releaseRetriever(retriever);
                                    }

                                    // Only videos that display upright or square are kept. A frame
                                    // wider than tall must be rotated 90 or 270, and any other
                                    // frame must be rotated 0 or 180. For example, 1920x1080 at 90
                                    // is kept, 1280x720 at 0 is skipped, and 720x1280 at 0 is
                                    // kept.
                                    boolean validVideo;
                                    if (width > height) {
                                        validVideo = (rotation == 90 || rotation == 270);
                                    } else {
                                        validVideo = (rotation == 0 || rotation == 180);
                                    }
                                    if (!validVideo) {
                                        // In a do-while loop, continue jumps to the loop
                                        // condition, so the cursor still advances to the next row.
                                        continue;
                                    }
                                    video.width = width;
                                    video.height = height;
                                    tmp.add(video);

                                    // Every ten items, a batch is posted to the main thread and
                                    // tmp is cleared. The grid fills gradually, and mVideos is
                                    // only changed on the main thread.
                                    if (tmp.size() >= 10) {
                                        // A copy is needed because tmp is cleared and refilled
                                        // before the posted runnable may have run.
                                        final List<FeedItem> batch = new ArrayList<>(tmp);
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mVideos.addAll(batch);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                                        tmp.clear();
                                    }
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } while (cursor.moveToNext() && !isFinishing());
                    }
                    if (null != cursor) {
                        cursor.close();
                    }
                    // Whatever remains, fewer than ten items and possibly none, is posted as the
                    // final batch. This runnable also decides whether the empty message shows.
                    final List<FeedItem> rest = new ArrayList<>(tmp);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideos.addAll(rest);
                            mAdapter.notifyDataSetChanged();
                            // A size of 1 means only the record tile was added, so the empty
                            // message is shown.
                            if(mVideos.size() <= 1){
                                mEmptyView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
                            }
                        }
                    });
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a refused camera request on API 23 or later opens the settings dialog. A granted
        // answer does nothing here, and the user taps the record tile again.
        if (requestCode == REQUEST_FOR_CAMERA && Build.VERSION.SDK_INT >= 23) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    askForPermission();
                }
            }
        }
    }

    private void askForPermission() {
        // The dialog offers a shortcut to the app's system settings page. Cancel just dismisses
        // it.
        AlertDialog dialog = new AlertDialog.Builder(VideoUploadActivity.this)
                .setTitle(R.string.user_edit_ask_for_camera_permission)
                .setNegativeButton(R.string.setting_cancel, null)
                .setPositiveButton(getString(R.string.permission_to_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        SystemUtils.jumpAppDetailSettings(VideoUploadActivity.this.getActivity());
                    }
                })
                .create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts the worker thread, and the scan loop's isFinishing check also
        // ends the scan.
        if (null != mThreadExecutor && !mThreadExecutor.isShutdown()) {
            mThreadExecutor.shutdownNow();
            mThreadExecutor = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed preview already carries the FeedItem under "data", so its Intent is passed
        // straight back to this screen's caller.
        if (requestCode == REQUEST_SELECT_VIDEO && resultCode == RESULT_OK && null != data) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_CODE_RECORD_VIDEO && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            //录制完成，返回录制的视频
            if (null != uri) {
                FeedItem video = new FeedItem();
                // The path was stored by getCaptureVideoPath just before the camera was launched.
                // The returned uri is used only to read width and height.
                video.videoUrl = mCaptureVideoPath;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getApplicationContext(), uri);
                    // A missing width or height makes parseInt throw here. The finally block still
                    // releases the retriever.
                    video.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    video.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } finally {
                    releaseRetriever(retriever);
                }


                Intent intent = new Intent();
                intent.putExtra("data", video);
                setResult(RESULT_OK, intent);


                finish();
            }
        }
    }

    /**
     * release can itself throw. The error is logged and swallowed, so the finally blocks that call
     * this never raise a second exception.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The caller gets RESULT_OK with a FeedItem under "data", coming from either the preview or
     * the camera.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoUploadActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Set each time the camera is launched, and read back in onActivityResult for the recorded
     * video.
     */
    private String mCaptureVideoPath;

    private String getCaptureVideoPath() {
        // Each call builds a fresh .mp4 name under the save root and stores it in
        // mCaptureVideoPath as a side effect.
        mCaptureVideoPath = LocalPath.getSaveRoot() + "/" + Utils.getSaveFileName() + ".mp4";
        return mCaptureVideoPath;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<FeedItem, BaseViewHolder> adapter, View view, int position) {
        FeedItem video = adapter.getItem(position);
        if (null == video) {
            return;
        }
        if (video.id == ITEM_ID_CAPTURE) {
            // Below API 23, permissions are granted at install, so the check runs only from 23 on.
            // After the permission request, this tap ends and the user must tap again.
            if (Build.VERSION.SDK_INT >= 23 && PermissionChecker.checkSelfPermission(VideoUploadActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VideoUploadActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_FOR_CAMERA);
                return;
            }
            try {
                // The output file is handed to the camera app as a content uri, together with
                // write permission on it.
                File videoFile = new File(getCaptureVideoPath());
                Uri videoUri = FileProviderUtils.getUriForFile(getApplicationContext(), videoFile);

                Intent localIntent = new Intent("android.media.action.VIDEO_CAPTURE");
                localIntent.putExtra("android.intent.extra.videoQuality", 0);
                localIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                localIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // The 30-second limit keeps recordings within the range the library query lists,
                // which is under 31000 ms.
                localIntent.putExtra("android.intent.extra.durationLimit", 30);
                localIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                startActivityForResult(localIntent, REQUEST_CODE_RECORD_VIDEO);
            } catch (Throwable e) {
                // Any failure, such as no app being able to record, is logged and reported with a
                // toast instead of propagating.
                e.printStackTrace();
                ToastUtil.Short("本机暂不支持录制视频，请自行录制");
            }
        } else {
            // Any other item opens the preview, and its confirmed result comes back under
            // REQUEST_SELECT_VIDEO.
            VideoSelectPlayActivity.launch(this, video, REQUEST_SELECT_VIDEO);
        }
    }
}
