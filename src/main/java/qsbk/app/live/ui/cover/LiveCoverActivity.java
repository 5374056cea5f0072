/*
 * Lets a logged-in anchor choose a live cover before going live. initData reads the "status" extra
 * and fetches the current server cover into ivCover. The camera and gallery buttons hand off to
 * PictureGetHelper, and a crop result that reaches onActivityResult becomes the local cover path.
 * The upload button then uploads that local file, reuses the server cover, or asks for one. In the
 * first two cases toStartLive routes onward and closes this screen.
 */
package qsbk.app.live.ui.cover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PictureGetHelper;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.COVER)
public class LiveCoverActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LiveCoverActivity";
    private SimpleDraweeView ivCover;
    /**
     * Absolute path of the cropped image file. It stays null until a crop result arrives, and once
     * set it makes the upload button submit a new picture.
     */
    private String mLocalCoverUrl = null;
    /**
     * Cover URL returned by the server, set only when the response has a non-empty cover_url.
     */
    private String mCoverUrl;

    /**
     * Created in onCreate from the saved state; it handles capture, gallery picking and the upload
     * request.
     */
    private PictureGetHelper mPicGetHelper;
    private static final int REQUEST_FOR_CAMERA = 1000;
    /**
     * Read from the "status" intent extra, default false. When true, toStartLive routes to the
     * name screen instead of straight to a new live.
     */
    private boolean mUpdateAnchorNameRequired;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        mPicGetHelper = new PictureGetHelper(this, savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.live_cover_activity;
    }

    @Override
    protected void initView() {
        AppUtils.addSupportForTransparentStatusBar(findViewById(R.id.container));
        ivCover = findViewById(R.id.iv_cover);
        ivCover.setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mUpdateAnchorNameRequired = getIntent().getBooleanExtra("status", false);
        requestCover();
    }

    protected void requestCover() {
        // The callback overrides only onSuccess, so when the response lacks cover_url, mCoverUrl
        // stays unset and the view is left as it was.
        NetRequest.getInstance().get("https://api.app.example/v1/anchorcover/cover/data", new qsbk.app.core.net.Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                String url = response.getSimpleDataStr("cover_url");
                if (!TextUtils.isEmpty(url)) {
                    LiveCoverActivity.this.mCoverUrl = url;
                    ivCover.setImageURI(LiveCoverActivity.this.mCoverUrl);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, so if the login is lost while this screen is in the
        // background, it closes on return.
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            finish();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_upload) {
            KeyBoardUtils.hideSoftInput(this);
            // mLocalCoverUrl is only set by a successful crop result; without it an existing
            // server cover in mCoverUrl lets the anchor proceed, and it is never re-submitted.
            if (!TextUtils.isEmpty(mLocalCoverUrl)) {
                // Only a successful upload continues, because the callback overrides onSuccess
                // alone and nothing else here finishes the screen.
                mPicGetHelper.submitPicture("https://api.app.example/v1/anchorcover/cover/upload", mLocalCoverUrl, getString(R.string.live_cover_uploading), new PictureGetHelper.UploadCallBack() {
                    @Override
                    public void onSuccess(String fullImgPath) {
                        toStartLive();
                    }
                });
            } else if (!TextUtils.isEmpty(mCoverUrl)) {
                toStartLive();
            } else {
                ToastUtil.Short(R.string.live_push_choose_cover);
            }
        } else if (v.getId() == R.id.iv_cover) {
            // tapping the cover itself does nothing
        } else if (v.getId() == R.id.btn_camera) {
            // When permission is missing, the request is made but capture does not start
            // afterwards. onRequestPermissionsResult reacts only to a denial, so after granting,
            // the anchor has to tap the button again.
            if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                mPicGetHelper.getPicFromCapture();
            } else {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_FOR_CAMERA);
            }
        } else if (v.getId() == R.id.btn_gallery) {
            mPicGetHelper.getPicFromContent();
        }
    }

    public void toStartLive() {
        // Calling finish after navigating removes this screen from the back stack, so backing out
        // of the next screen does not return to cover selection.
        if (mUpdateAnchorNameRequired) ARouter.getInstance().build("/live/name").navigation(this);
        else ARouter.getInstance().build("/live/new").navigation(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent result) {
        // Non-OK results return before super and before PictureGetHelper sees them, so a cancelled
        // capture, pick or crop leaves the current cover untouched.
        if (resultCode != RESULT_OK) return;

        super.onActivityResult(requestCode, resultCode, result);
        // The cropped file path replaces the preview and marks the cover as needing upload.
        if (requestCode == Crop.REQUEST_CROP && result != null) {
            Uri cropUri = Crop.getOutput(result);
            String path = cropUri.getPath();
            if (!TextUtils.isEmpty(path)) {
                mLocalCoverUrl = path;
                ivCover.setImageURI(UriUtil.getUriForFile(new File(mLocalCoverUrl)));
            }
        }
        // Every OK result, including the crop one, is also forwarded to the helper whatever its
        // request code.
        mPicGetHelper.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and a denial opens a prompt saying camera access
        // is needed.
        if (requestCode == REQUEST_FOR_CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.askForPermission(LiveCoverActivity.this, getString(qsbk.app.core.R.string.permission_need_camera));
            }
        }
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
}
