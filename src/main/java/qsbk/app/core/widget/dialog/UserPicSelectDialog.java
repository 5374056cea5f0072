/*
 * Shows a bottom sheet with take-photo, album and cancel buttons, and hands the actual picture
 * retrieval to the supplied PictureGetHelper. The camera path captures only when CAMERA permission
 * is already held. Otherwise it requests the permission with REQUEST_FOR_CAMERA and does nothing
 * else. Every button dismisses the dialog. The host activity must pass permission results to
 * onRequestPermissionsResult, which only reacts to a camera denial.
 */
package qsbk.app.core.widget.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.R;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PictureGetHelper;

public class UserPicSelectDialog extends BaseDialog {

    /**
     * The request code tags the camera permission request, and onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    private static final int REQUEST_FOR_CAMERA = 1000;
    private Button btTakePhoto, btAlbum, btCancel;
    private PictureGetHelper mPicGetHelper;
    private FragmentActivity mActivity;

    public UserPicSelectDialog(FragmentActivity activity, PictureGetHelper helper) {
        super(activity);
        mActivity = activity;
        mPicGetHelper = helper;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_avatar_edit_bottomsheet;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected boolean cancelOutside() {
        return false;
    }

    @Override
    protected void initView() {
        btTakePhoto = findViewById(R.id.takephoto);
        btAlbum = findViewById(R.id.album);
        btCancel = findViewById(R.id.sheet_bt_cancel);
    }

    @Override
    protected void initData() {
        btTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // If permission is granted, capture starts at once. If not, only the request is
                // sent, and nothing later in this class starts the capture.
                if (PermissionUtils.checkPermission(mActivity, Manifest.permission.CAMERA)) {
                    mPicGetHelper.getPicFromCapture();
                } else {
                    // 先获取CAMERA权限
                    PermissionUtils.requestPermissions(mActivity, new String[] { Manifest.permission.CAMERA }, REQUEST_FOR_CAMERA);
                }

                // Dismissal runs in both branches, so the sheet is already closed while the system
                // permission prompt is showing.
                dismiss();
            }

        });

        btAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                mPicGetHelper.getPicFromContent();
                dismiss();
            }

        });

        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
            }

        });

    }

    /**
     * This is not a framework callback on the dialog, so the host must call it itself with the
     * activity's results.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_FOR_CAMERA) {
            // An empty grantResults array skips the prompt entirely. Index 0 is the only entry
            // read because CAMERA was the only permission requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.askForPermission(mActivity, mActivity.getString(R.string.permission_need_camera));
                }
            }
        }
    }
}
