/*
 * Base screen for choosing and uploading a large cover image for subclasses. A photo from the
 * camera or album goes to ImageClipActivity for cropping. The cropped URI then drives a token
 * request, a Qiniu file upload, and a server call that records the uploaded key. Only after that
 * last call succeeds is the subclass's getBigCoverSucess invoked. mImageUri carries the image
 * through every step and is kept in the saved instance state, so a recreated activity still knows
 * the camera target. Any failure shows a retry dialog that restarts from the token request.
 */
package qsbk.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.qiniu.rs.UploadTaskExecutor;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.http.HttpTask;
import qsbk.app.model.me.UserInfo;
import qsbk.app.utils.DebugUtil;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.permissions.AndPermission;

@Deprecated
public abstract class SettingPersonalBigCoverBaseActivity extends Activity {
    /**
     * Request codes that onActivityResult uses to tell camera, album and crop results apart.
     */
    private static final int REQCODE_CAREMA = 0;
    private static final int REQCODE_ALBUM = 1;
    private static final int REQCODE_CORP = 2;
    /**
     * Evaluated once when the class loads; camera photos are written under this folder.
     */
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/qsbk.app/photo";
    /**
     * Created with the activity, so posted work runs on the thread that built it;
     * showProgressDialog goes through it.
     */
    private Handler mHandler = new Handler();
    private static final String TAG = SettingPersonalBigCoverBaseActivity.class.getSimpleName();
    
    /**
     * Passed to the crop screen; while it is null, startCorp does nothing.
     */
    protected UserInfo mUserInfo;
    private Uri mImageUri;
    private File mImageFile;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Created lazily, only once, and not cancellable, so the user can't dismiss it mid-upload.
     */
    private void initProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("上传大罩中，请稍等...");
            mProgressDialog.setCancelable(false);
        }
    }

    private void showProgressDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initProgressDialog();
                mProgressDialog.show();
                VdsAgent.showDialog(mProgressDialog);
            }
        });
    }

    /**
     * Receives the cropped image URI after the server has accepted the uploaded key.
     */
    protected abstract void getBigCoverSucess(Uri url);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target URI when the activity is recreated during capture.
        if (savedInstanceState != null && savedInstanceState.getString("mImageUri") != null) {
            mImageUri = Uri.parse(savedInstanceState.getString("mImageUri"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mImageUri != null) {
            outState.putString("mImageUri", mImageUri.toString());
        }
    }

    /**
     * Makes a file URI first and passes it as EXTRA_OUTPUT, so the camera writes the photo there
     * and the URI is known before the result comes back.
     */
    protected void startCamera() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            mImageUri = createImageUri();
            Intent loIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            loIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(loIntent, REQCODE_CAREMA);
        } else {
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "没有SD卡...", 0).show();
        }
    }

    /**
     * The picked image's URI comes back in the result intent's data, not in mImageUri.
     */
    protected void startAlbum() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent loIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            loIntent.setType("image/*");
            startActivityForResult(loIntent, REQCODE_ALBUM);
        } else {
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "没有SD卡...", 0).show();
        }
    }

    /**
     * Needs mUserInfo and mImageUri to be set; the crop result sends the new URI back as a string
     * extra.
     */
    protected void startCorp() {
        if (mUserInfo == null) return;
        Intent it = new Intent(this, ImageClipActivity.class);
        it.putExtra("userinfo", mUserInfo);
        it.putExtra("uri", mImageUri.toString());
        startActivityForResult(it, REQCODE_CORP);
    }

    private Uri createImageUri() {
        File loFile = new File(PHOTO_DIR);
        if (!loFile.exists()) {
            // mkdirs creates any missing parent levels; its result is not checked.
            loFile.mkdirs();
        }
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");

        String path = PHOTO_DIR;
        mImageFile = new File(path, format.format(now) + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            return AndPermission.getFileUri(this, mImageFile);
        } else {
            return Uri.fromFile(mImageFile);
        }
    }

    private UploadTaskExecutor uploadImage(String token, Uri filePathUri) {
        String key = IO.UNDEFINED_KEY;
        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        Authorizer authorizer = new Authorizer();
        authorizer.setUploadToken(token);

        // On upload success, the returned key is posted as "name" to the key URL formatted with
        // the user id. The dialog closes on either outcome of that call, and only its success
        // notifies the subclass.
        UploadTaskExecutor uploadTaskExecutor = IO.putFile(QsbkApp.getInstance().getApplicationContext(), authorizer, key, filePathUri, extra, new CallBack() {
            @Override
            public void onSuccess(UploadCallRet ret) {
                DebugUtil.debug(TAG, "onSuccess  " + ret.getKey());
                Map<String, Object> mapParams = new HashMap<String, Object>();
                mapParams.put("name", ret.getKey());
                HttpTask task = new HttpTask(Constants.URL_QINIU_KEY, String.format(Constants.URL_QINIU_KEY, QsbkApp.getLoginUserInfo().userId),
                        new HttpCallBack() {
                            @Override
                            public void onSuccess(String url, JSONObject response) {
                                cancelProgressDialog();
                                ToastAndDialog.makePositiveToast(QsbkApp.mContext, getResources().getString(R.string.upload_big_cover_success), 0).show();
                                getBigCoverSucess(mImageUri);
                            }


                            @Override
                            public void onFailure(String url, String error) {
                                cancelProgressDialog();
                                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, error, 0).show();
                                showRetryDialog(getApplication().getString(R.string.upload_big_cover_fail));
                            }
                        });
                task.setMapParams(mapParams);
                task.execute();
            }

            // Progress is only logged; the spinner dialog shows no amount.
            @Override
            public void onProcess(long current, long total) {
                DebugUtil.debug(TAG, "onProcess  current:" + current + "  total:" + total);
            }

            // Closes the dialog and offers a retry; the stack trace is printed only when an
            // exception is attached.
            @Override
            public void onFailure(CallRet ret) {
                cancelProgressDialog();
                DebugUtil.debug(TAG, "onFailure  " + ret.getResponse());
                showRetryDialog(getApplication().getString(R.string.upload_big_cover_fail));
                if (ret.getException() != null) {
                    ret.getException().printStackTrace();
                }
            }
        });

        return uploadTaskExecutor;
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    protected void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // The camera result uses the URI from createImageUri, or the restored one. Cropping
            // starts only when the camera reports RESULT_OK.
            case REQCODE_CAREMA:
                if (resultCode == RESULT_OK) {
                    startCorp();
                }
                break;
            case REQCODE_ALBUM:
                // A cancelled pick gives a null intent, which leaves mImageUri and the flow
                // unchanged.
                if (intent != null) {
                    mImageUri = intent.getData();
                    startCorp();
                }
                break;
            case REQCODE_CORP:
                if (intent != null) {
                    // The cropped image's URI replaces mImageUri. It is what gets uploaded and
                    // what is finally handed to getBigCoverSucess. It comes back as the string
                    // it was sent as.
                    mImageUri = Uri.parse(intent.getStringExtra("uri"));
                    showProgressDialog();
                    getQiNiuToken();
                }
            default:
                break;
        }
    }

    /**
     * Takes the upload token from the "uptoken" field and uploads whatever mImageUri holds at that
     * moment, which is the cropped image.
     */
    private void getQiNiuToken() {
        new HttpTask(Constants.URL_GET_TOKEN, String.format(Constants.URL_GET_TOKEN, QsbkApp.getLoginUserInfo().userId), new HttpCallBack() {
            @Override
            public void onSuccess(String url, JSONObject response) {
                String token = response.optString("uptoken");
                uploadImage(token, mImageUri);
            }

            @Override
            public void onFailure(String url, String error) {
                cancelProgressDialog();
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, error, 0).show();
                showRetryDialog(getApplication().getString(R.string.upload_big_cover_fail));
            }
        }).execute();
    }
    
    /**
     * Retry restarts from the token request with the current mImageUri, so the user doesn't crop
     * again; cancel only closes the dialog.
     */
    private void showRetryDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("重试", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                VdsAgent.onClick(this, dialog, which);
                showProgressDialog();
                getQiNiuToken();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder, alertDialog);
    }
    
    /**
     * Each touch is reported to the tracker before normal dispatch, and the return value is
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


}
