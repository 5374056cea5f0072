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
}
