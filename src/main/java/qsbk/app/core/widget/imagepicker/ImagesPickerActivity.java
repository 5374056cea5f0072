/*
 * Lets the user pick up to maxCount images from device folders or take a new photo, then returns
 * the chosen ImageInfo list under PATH_KEY with RESULT_OK. initFolders loads folders through
 * ImageFolderController, and each load selects the first folder and hands it to an
 * ImagePickFragment found or added under FRAG_TAG. FolderListAdapter fills a folder list that
 * slides in over the grid. The OnMediaChoooseListener methods edit the shared checkedArray and
 * refresh the done and preview buttons. Results from the camera and from ImagePreviewActivity
 * arrive in onActivityResult, which either finishes with a result or resyncs the selection.
 */
package qsbk.app.core.widget.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;

import qsbk.app.core.R;
import qsbk.app.core.imagepicker.ImageFolderController;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.CachePath;
import qsbk.app.core.utils.FileUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.SystemUtils;
import qsbk.app.core.widget.imagepicker.recyclerview.CursorRecyclerViewAdapter;
import qsbk.app.core.widget.imagepicker.recyclerview.ItemClickSupport;
import qsbk.app.core.widget.imagepreview.ImagePreviewActivity;

/**
 * Registered with ARouter under this path; the generated injector sets maxCount from the "count"
 * extra, and init reads it again with a default of 0.
 */
@Route(path = "/web/picker/image")
public class ImagesPickerActivity extends BaseActivity implements ImageGridAdapter.OnMediaChoooseListener {
    /**
     * Activity's result, return image urls (`ArrayList<ImageInfo>`)
     */

    public static final String PATH_KEY = "paths";
    /**
     * Extra key for the selection list, used both for images a caller passes in as already chosen
     * and for the edited list ImagePreviewActivity returns.
     */
    public static final String CHECKED_ARRAY_KEY = "checkedArray";

    /**
     * Request code for the camera intent; onActivityResult only accepts the photo when it comes
     * back with RESULT_OK.
     */
    public static final int KEY_CAMERA = 1999;
    /**
     * Used both as the request code for the preview and as the result code the preview must send
     * for its list to replace checkedArray.
     */
    public static final int KEY_PREVIEW = 99;
    /**
     * Result code, checked whatever the request code, that makes onActivityResult finish at once
     * with the PATH_KEY list from the returned data.
     */
    public static final int KEY_DIRECTOR_RETURN = 999;

    /**
     * Static, so every instance shares it and the ARouter injector also writes it; init resets it
     * from the intent.
     */
    public static int maxCount = 6;
    BlackProgressDialog dialog;

    private static final String FRAG_TAG = "sbk.app.core.widget.imagepicker.ImagesPickerActivity_Fragment";

    /**
     * Chosen images in selection order; indexOfSelect exposes that order, and a preview result may
     * swap in a different list object.
     */
    private ArrayList<ImageInfo> checkedArray = new ArrayList<ImageInfo>();
    /**
     * True while the folder list is shown or sliding in; back and the folder-name button use it to
     * toggle.
     */
    private boolean showFolder = false;
    private RecyclerView folderView;
    private TextView picker_preview;
    private TextView folderName;
    private TextView folderCount;
    private View folderMask;

    private Animation inAnim;
    private Animation outAnim;
    private Animation maskInAnim;
    private Animation maskOutAnim;
    private FolderListAdapter folderAdapter;
    /**
     * Folder currently shown; it is passed to the preview so the preview can page through that
     * folder.
     */
    private ImageFolderInfo mCurrentFolder;

    /**
     * Target file of the pending camera capture; onActivityResult reads its path, so it must hold
     * across the camera round trip.
     */
    private File mCameraFile;

    private int imageWidth = 0;

    /**
     * A nonzero KEY_PICK_IAMGE extra switches the done button label to the send text.
     */
    private int from;

    private Uri mCameraUri;

    ImageFolderController imageFolderController = new ImageFolderController();

    protected String getCustomTitle() {
        return getString(R.string.feed_image_select);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_image_picker_activity;
    }

    @Override
    protected void initData() {
        initFolders();
    }

    /**
     * Reads launch extras and computes the thumbnail size; initView calls it before any view
     * lookup.
     */
    protected void init() {
        Intent intent = getIntent();
        // Overrides any injected value; a missing "count" extra yields 0, which finishes the
        // activity below.
        maxCount = intent.getIntExtra("count", 0);
        from = intent.getIntExtra("KEY_PICK_IAMGE", 0);
        // Preselected images are copied in so the buttons and grid start from them.
        ArrayList<ImageInfo> checkedAlready = (ArrayList) intent.getSerializableExtra(CHECKED_ARRAY_KEY);
        if (checkedAlready != null && checkedAlready.size() > 0) {
            checkedArray.addAll(checkedAlready);
        }
        if (maxCount <= 0) {
            // finish only schedules closing, so the rest of init and initView still run.
            finish();
        }
        initAnim();
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Four columns across the screen less 20dp of spacing: a width of 1080 px at density 3
        // gives (1080 - 60) / 4 = 255 px.
        imageWidth = (int) ((displayMetrics.widthPixels - displayMetrics.density * 20) / 4);
        // Default result, so leaving by back, or by any path that sets no other result, reports
        // cancellation.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.feed_image_select));
        init();
        folderAdapter = new FolderListAdapter(this, null);
        folderView = (RecyclerView) findViewById(R.id.image_folder_list);
        folderMask = findViewById(R.id.image_folder_list_mask);
        folderView.setLayoutManager(new LinearLayoutManager(this));
        folderView.setAdapter(folderAdapter);
        ItemClickSupport.addTo(folderView).setOnItemClickListener(folderItemClickListener);
        folderName = (TextView) findViewById(R.id.picker_name);
        folderCount = (TextView) findViewById(R.id.tv_action);
        folderCount.setVisibility(View.VISIBLE);
        folderCount.setTextSize(16);
        // A color state list, so the text color follows setSelected, which refreshCheckState turns
        // on when anything is chosen.
        folderCount.setTextColor(getResources().getColorStateList(R.color.feed_images_picker_done));

        folderCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickerComplete(checkedArray);
            }

        });

        // The send label set here is replaced by the complete label on the next refreshCheckState,
        // which select and unSelect call.
        if (from != 0) {
            folderCount.setText(R.string.comment_send);
        } else {
            // refreshCheckState
            refreshCheckState();
        }

        picker_preview = (TextView) findViewById(R.id.picker_preview);
        picker_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get(0) needs a non-empty selection; refreshPreviewTvState makes this button
                // unclickable when checkedArray is empty.
                ImagePreviewActivity.launchForResult(ImagesPickerActivity.this, checkedArray, mCurrentFolder, checkedArray.get(0), KEY_PREVIEW);
            }
        });

        // Must come after setOnClickListener, which makes the view clickable; this call turns
        // clicking off again when nothing is selected.
        refreshPreviewTvState();

        folderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showFolder) {
                    hideFolder();
                } else {
                    showFolder();
                }
            }
        });
        dialog = new BlackProgressDialog(this);
    }

    private void initAnim() {
        // Slides the folder list up from one parent height below to its own place over 300 ms;
        // outAnim runs the reverse.
        inAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f);
        inAnim.setDuration(300);
        outAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        // Views are hidden only when the slide-out ends, so the list stays visible while it
        // animates away.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderView.setVisibility(View.GONE);
                folderMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outAnim.setDuration(300);
        // The mask fades in and out over the same 300 ms so it keeps pace with the list.
        maskInAnim = new AlphaAnimation(0f, 1f);
        maskInAnim.setDuration(300);
        maskOutAnim = new AlphaAnimation(1f, 0f);
        maskOutAnim.setDuration(300);
    }


    private void showFolder() {
        showFolder = true;
        folderView.setVisibility(View.VISIBLE);
        folderMask.setVisibility(View.VISIBLE);
        folderView.startAnimation(inAnim);
        folderMask.startAnimation(maskInAnim);
        // Every touch on the mask is consumed so the grid underneath cannot be tapped; the first
        // touch-down closes the list.
        folderMask.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideFolder();
            }
            return true;
        });
    }

    private void hideFolder() {
        showFolder = false;
        folderView.startAnimation(outAnim);
        folderMask.startAnimation(maskOutAnim);
    }

    /**
     * Closes the list first, then reads the folder stored on the tapped holder;
     * findViewHolderForAdapterPosition can return null, which the instanceof check skips.
     */
    ItemClickSupport.OnItemClickListener folderItemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            hideFolder();
            RecyclerView.ViewHolder holder =
                    recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof FolderHolder) {
                selectFolder(((FolderHolder) holder).folderInfo);
            }
        }
    };

    /**
     * Callbacks are registered before load, so the first result already has a receiver.
     */
    private void initFolders() {
        imageFolderController.onCreate(this, new ImageFolderController.ImageFolderCallback() {
            @Override
            public void onFilesLoad(Cursor result) {
                // An empty cursor is only logged, and the adapter keeps whatever cursor it had.
                if (!result.moveToFirst()) {
                    LogUtils.w("imageFolderController onFilesLoad moveToFirst false. cursor.count=" + result.getCount());
                    return;
                }
                // Every load, a reload included, reselects the folder built from the first row.
                ImageFolderInfo imageFolderInfo = ImageFolderInfo.valueOf(result);
                if (imageFolderInfo != null) {
                    selectFolder(imageFolderInfo);
                }
                // The folder list reads from this cursor; onReset detaches it by swapping in null.
                folderAdapter.swapCursor(result);
            }

            @Override
            public void onReset() {
                folderAdapter.swapCursor(null);
            }
        });
        imageFolderController.load();
    }

    /**
     * Reuses the fragment under FRAG_TAG when present and has it load the new folder; otherwise
     * creates one for that folder.
     */
    private void selectFolder(ImageFolderInfo imageFolderInfo) {
        mCurrentFolder = imageFolderInfo;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
        if (fragment instanceof ImagePickFragment) {
            ((ImagePickFragment) fragment).loadImage(imageFolderInfo, true);
            LogUtils.d("selectFolder onFilesLoad update loadImage.");
            return;
        }
        fragment = ImagePickFragment.newInstance(imageFolderInfo);
        // Committed synchronously so a later findFragmentByTag, on the next load or in
        // onActivityResult, already sees it; state loss is allowed so this can run after state is
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, FRAG_TAG).commitNowAllowingStateLoss();
        LogUtils.i("selectFolder onFilesLoad first init loadImage.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == KEY_CAMERA && resultCode == Activity.RESULT_OK) {
            // Without a pending capture file the whole method returns, skipping the branches below
            // and the super call.
            if (mCameraFile == null) {
                return;
            }
            dialog.show();
            String fileName = mCameraFile.getPath();
            FileUtils.notifyFileChanged(this, new File(fileName), false);
            if (!fileName.startsWith("file://")) {
                fileName = "file://" + fileName;
            }
            ImageInfo imageInfo = new ImageInfo(fileName);
            checkedArray.add(imageInfo);
            Intent intent = new Intent();
            intent.putExtra(PATH_KEY, checkedArray);
            setResult(Activity.RESULT_OK, intent);
            dialog.dismiss();
            finish();
        }
        // The camera branch still reaches here; RESULT_OK is not 999, so it falls to the refresh
        // path, where refreshCheckState stops early because the activity is finishing.
        if (resultCode == KEY_DIRECTOR_RETURN) {
            ArrayList<ImageInfo> paths = (ArrayList) data.getSerializableExtra(PATH_KEY);
            onPickerComplete(paths);
        } else {
            if (requestCode == KEY_PREVIEW && resultCode == KEY_PREVIEW) {
                // The preview's list replaces checkedArray outright, so later selections edit that
                // returned object.
                ArrayList<ImageInfo> mPreviewCheckedArray = (ArrayList) data.getSerializableExtra(CHECKED_ARRAY_KEY);
                checkedArray = mPreviewCheckedArray;
            }
            // Runs for any other result, a cancelled camera included, to resync both buttons and
            // have the fragment refresh against checkedArray.
            refreshCheckState();
            refreshPreviewTvState();

            Fragment pickFragment = getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
            if (pickFragment instanceof ImagePickFragment) {
                ((ImagePickFragment) pickFragment).notifyDataChange();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the given list under PATH_KEY with RESULT_OK and closes; both the done button and
     * the KEY_DIRECTOR_RETURN result end here.
     */
    protected void onPickerComplete(ArrayList<ImageInfo> paths) {
        Intent result = new Intent();
        result.putExtra(PATH_KEY, paths);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void refreshCheckState() {
        // The guard matters after the camera branch, which finishes before onActivityResult
        // reaches the refresh path.
        if (ImagesPickerActivity.this.isFinishing()) {
            return;
        }
        folderCount.setSelected(checkedArray.size() > 0);
        if (checkedArray.size() > 0) {
            // With three images chosen, the label reads the complete text followed by (3).
            folderCount.setText(getString(R.string.live_start_complete) + "(" + checkedArray.size() + ")");
        } else {
            folderCount.setText(R.string.live_start_complete);
        }
    }

    private void refreshPreviewTvState() {
        if (checkedArray.size() > 0) {
            picker_preview.setClickable(true);
            picker_preview.setTextColor(Color.WHITE);
        } else {
            picker_preview.setClickable(false);
            picker_preview.setTextColor(0XFFEDEDED);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the folder list first; only a second back leaves the activity.
        if (showFolder) {
            hideFolder();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        imageFolderController.onDestory();
        super.onDestroy();
    }

    @Override
    public boolean isMediaSelected(ImageInfo item) {
        // Membership and position both rely on ImageInfo equality; indexOfSelect gives -1 for an
        // image not chosen.
        return checkedArray.contains(item);
    }

    @Override
    public int indexOfSelect(ImageInfo imageInfo) {
        return checkedArray.indexOf(imageInfo);
    }

    @Override
    public boolean isMaxCount() {
        // With maxCount 6, six chosen images return true; select itself does not check this limit.
        return checkedArray.size() >= maxCount;
    }

    @Override
    public int getMaxChooseCount() {
        return maxCount;
    }

    @Override
    public void startCamera() {
        // The file and its URI are kept in fields so onActivityResult can find the photo after the
        // camera returns.
        Intent intentPhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        mCameraFile = CachePath.createImageFile(getApplicationContext());
        mCameraUri = getCameraOutputPath(getApplicationContext(), mCameraFile);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intentPhoto, KEY_CAMERA);
    }

    @Override
    public void goPreview(ImageFolderInfo current, ImageInfo uri) {
        // Passes the whole selection; the edited list comes back through onActivityResult under
        // KEY_PREVIEW.
        ImagePreviewActivity.launchForResult(ImagesPickerActivity.this, checkedArray, current, uri, KEY_PREVIEW);
    }

    @Override
    public void select(ImageInfo uri) {
        // Appends, so tap order is the returned order; duplicates are not filtered here.
        checkedArray.add(uri);
        refreshCheckState();
        refreshPreviewTvState();
    }

    @Override
    public void unSelect(ImageInfo uri) {
        checkedArray.remove(uri);
        refreshCheckState();
        refreshPreviewTvState();
    }

    /**
     * Binds folder rows straight from the cursor initFolders supplies; every row uses view type 0.
     */
    private class FolderListAdapter extends CursorRecyclerViewAdapter<FolderHolder> {

        FolderListAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void onBindViewHolder(FolderHolder holder, Cursor cursor) {
            ImageFolderInfo item = ImageFolderInfo.valueOf(cursor);
            holder.name.setText(item.getName());
            holder.count.setText(mContext.getString(R.string.image_unit, item.count));
            // The thumbnail comes from the folder's photoPath and is decoded at imageWidth.
            displayFileImage(holder.image, item.photoPath.toString());
            // Kept on the holder so folderItemClickListener can tell which folder was tapped.
            holder.setFolderInfo(item);
        }

        @Override
        public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_image_folder, parent, false);
            return new FolderHolder(view);
        }

        @Override
        protected int getItemViewType(int position, Cursor cursor) {
            return 0;
        }
    }

    private class FolderHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView name;
        TextView count;
        ImageFolderInfo folderInfo;

        public FolderHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image_folder_image);
            name = (TextView) itemView.findViewById(R.id.image_folder_name);
            count = (TextView) itemView.findViewById(R.id.image_folder_count);
        }

        public void setFolderInfo(ImageFolderInfo folderInfo) {
            this.folderInfo = folderInfo;
        }
    }

    private Uri getCameraOutputPath(Context context, File f) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, getPackageName() + ".fileProvider", f);
        } else {
            return Uri.fromFile(f);
        }
    }

    private void displayFileImage(SimpleDraweeView view, String url) {
        displayFileImage(view, url, null);
    }

    private void displayFileImage(SimpleDraweeView view, String url, MediaFormat mediaFormat) {
        Uri uri = Uri.parse(url);
        // Decodes into an imageWidth square and forces a static image, so animated files show a
        // single frame.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(imageWidth, imageWidth))
                .setImageDecodeOptions(
                        new ImageDecodeOptionsBuilder()
                                .setForceStaticImage(true)
                                .build()
                )
                .build();
        // Passing the old controller lets Fresco reuse it when a row is rebound.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().
                setOldController(view.getController())
                .setImageRequest(imageRequest).build();
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setController(draweeController);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1002 on API 23 or later, denial of the first permission opens a dialog
        // that points to settings; a grant or an empty result does nothing.
        if (requestCode == 1002) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    askForPermission();
                }
            }
        }
    }

    /**
     * Cancel only dismisses; the positive button hands off to SystemUtils to open this app's
     * settings page.
     */
    private void askForPermission() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.user_edit_ask_for_camera_permission)
                .setNegativeButton(R.string.setting_cancel, null)
                .setPositiveButton(getString(R.string.permission_to_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUtils.jumpAppDetailSettings(getActivity());
                    }
                })
                .create();
        dialog.show();
    }
}
