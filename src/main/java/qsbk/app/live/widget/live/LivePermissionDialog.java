/*
 * Shows a transparent, dialog-styled activity that checks the permissions needed to go live, and
 * optionally those for one-to-one video calls. It marks each row as granted or missing, and
 * enables the start button only when every required permission is granted. Callers open it through
 * the static show overloads, which pass the flags as intent extras. Each time the window regains
 * focus, for example after returning from a system prompt or settings page, setPermissionView
 * re-checks everything and requests any runtime permissions still missing. Tapping a missing row
 * opens the matching settings page, and tapping start returns RESULT_OK.
 */
package qsbk.app.live.widget.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.NotificationUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.SystemUtils;
import qsbk.app.live.R;
import qsbk.app.live.utils.OpenAutoStartUtil;
import qsbk.app.live.utils.OverlayWindowUtils;

public class LivePermissionDialog extends BaseActivity implements View.OnClickListener {

    private String title;
    private TextView tvTips;
    private TextView tvCamera; //摄像头
    private TextView tvMicrophone; //麦克风
    private TextView tvStorage; //存储
    private TextView tvLocation; //位置
    private TextView tvOverlay; //覆盖层权限，一对一视频用
    private TextView tvNotification; //通知权限，一对一视频用
    private TextView tvAutoStart; //自启动权限，一对一视频用
    private TextView tvStartLive;
    private SimpleDraweeView ivAvatar;
    /**
     * These initial values are overwritten in onCreate whenever an intent exists, and there a
     * missing extra reads as false.
     */
    private boolean isNeedLocation = true;//是否需要位置权限
    private boolean isNeedVideoCall = false;//是否需要一对一视频权限
    private boolean isNeedCamera = true;//是否需要摄像头权限

    /**
     * Runtime permissions found missing during the current refresh. It is cleared at the start of
     * each setPermissionView, so repeated focus changes do not pile up duplicates.
     */
    private ArrayList<String> mPermissions = new ArrayList<>();//申请的权限

    /**
     * Defaults to no title, location required, no video-call permissions, and camera required.
     */
    public static void show(Context context, int requestCode) {
        show(context, "", true, requestCode);
    }

    public static void show(Context context, String title, boolean isNeedLocation, int requestCode) {
        show(context, title, isNeedLocation, false, requestCode);
    }

    public static void show(Context context, String title, boolean isNeedLocation, boolean isNeedVideoCall, int requestCode) {
        show(context, title, isNeedLocation, isNeedVideoCall, true, requestCode);
    }

    public static void show(Context context, String title, boolean isNeedLocation, boolean isNeedVideoCall, boolean isNeedCamera, int requestCode) {
        Intent intent = new Intent(context, LivePermissionDialog.class);
        intent.putExtra("title", title);
        intent.putExtra("isNeedLocation", isNeedLocation);
        intent.putExtra("isNeedVideoCall", isNeedVideoCall);
        intent.putExtra("isNeedCamera", isNeedCamera);

        // Only an Activity can receive a result. From any other context the dialog starts in a new
        // task, requestCode is unused, and no result comes back.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same fade pair used when the dialog opens, so closing matches opening.
        overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The extras are read before super.onCreate, so the flags are set before the base class
        // setup runs.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            isNeedLocation = intent.getBooleanExtra("isNeedLocation", false);
            isNeedVideoCall = intent.getBooleanExtra("isNeedVideoCall", false);
            isNeedCamera = intent.getBooleanExtra("isNeedCamera", false);
        }
        super.onCreate(bundle);

        // A transparent window background lets the previous screen show around the dialog.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_permission;
    }

    @Override
    protected void initView() {
        tvTips = findViewById(R.id.tv_tips);

        tvCamera = findViewById(R.id.tv_permission_camera);
        tvMicrophone = findViewById(R.id.tv_permission_microphone);
        tvStorage = findViewById(R.id.tv_permission_storage);
        tvLocation = findViewById(R.id.tv_permission_location);
        tvNotification = findViewById(R.id.tv_permission_notification);
        tvOverlay = findViewById(R.id.tv_permission_overlay);
        tvAutoStart = findViewById(R.id.tv_permission_auto_start);
        tvStartLive = findViewById(R.id.tv_start_live);
        ivAvatar = findViewById(R.id.iv_avatar);
    }

    @Override
    protected void initData() {
        tvCamera.setOnClickListener(this);
        tvMicrophone.setOnClickListener(this);
        tvStorage.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvNotification.setOnClickListener(this);
        tvOverlay.setOnClickListener(this);
        tvAutoStart.setOnClickListener(this);

        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
        if (user != null) {
            ivAvatar.setImageURI(user.headUrl);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after a permission prompt or settings page closes, so the rows are
        // refreshed to reflect any change the user made there.
        if (hasFocus) {
            setPermissionView();
        }
    }

    /**
     * Has a side effect: a denied permission is appended to mPermissions so it is requested at the
     * end of setPermissionView.
     */
    private boolean checkPermission(String permission) {
        boolean result = PermissionUtils.checkPermission(getActivity(), permission);
        //没有权限
        if (!result) {
            mPermissions.add(permission);
        }
        return result;
    }

    private void setPermissionView() {
        // Skips the refresh if the views are not bound yet.
        if (tvCamera == null) return;

        mPermissions.clear();
        boolean isCameraAllow = false;
        if (isNeedCamera) {
            isCameraAllow = checkPermission("android.permission.CAMERA");
            setPermissionStatus(tvCamera, isCameraAllow, R.drawable.live_permission_dialog_camera);
        } else {
            tvCamera.setVisibility(View.GONE);
        }


        /*--------------------------- 普通权限相关 --------------------------- */
        boolean isMicrophoneAllow = checkPermission("android.permission.RECORD_AUDIO");
        setPermissionStatus(tvMicrophone, isMicrophoneAllow, R.drawable.live_permission_dialog_mic);

        boolean isStorageAllow = checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        setPermissionStatus(tvStorage, isStorageAllow, R.drawable.live_permission_dialog_storage);

        /*--------------------------- 普通权限相关 --------------------------- */
        boolean isLocationAllow = false;
        if (isNeedLocation) {
            // This uses short-circuit evaluation. If coarse location is granted, fine is never
            // checked or queued. If coarse is denied, it is queued and fine is checked; should
            // fine also be denied, both are requested, while either one being granted marks the
            // row allowed.
            isLocationAllow = checkPermission("android.permission.ACCESS_COARSE_LOCATION") || checkPermission("android.permission.ACCESS_FINE_LOCATION");
            setPermissionStatus(tvLocation, isLocationAllow, R.drawable.live_permission_dialog_location);
        } else {
            tvLocation.setVisibility(View.GONE);
        }


        /*--------------------------- 一对一视频特殊权限相关 --------------------------- */
        boolean isNotificationAllow = false;
        boolean isOverlayAllow = false;
        boolean isAutoStartAllow = false;
        if (isNeedVideoCall) {
            isNotificationAllow = NotificationUtils.isNotificationAllow(getActivity());
            isOverlayAllow = OverlayWindowUtils.checkPermission(getActivity());
            isAutoStartAllow = OpenAutoStartUtil.isEnabled();

            // These three are special settings rather than runtime permissions, so they are never
            // added to mPermissions. They can only be changed through the settings pages opened in
            // onClick.
            setPermissionStatus(tvNotification, isNotificationAllow, R.drawable.live_permission_dialog_location);
            setPermissionStatus(tvOverlay, isOverlayAllow, R.drawable.live_permission_dialog_location);
            setPermissionStatus(tvAutoStart, isAutoStartAllow, R.drawable.live_permission_dialog_location);
        } else {
            tvNotification.setVisibility(View.GONE);
            tvOverlay.setVisibility(View.GONE);
            tvAutoStart.setVisibility(View.GONE);
        }

        // Example: the camera is not needed, microphone and storage are granted, and location is
        // needed but denied. Then (!isNeedLocation || isLocationAllow) is false, so start stays
        // disabled.
        boolean enableAV = (!isNeedCamera || isCameraAllow) && isMicrophoneAllow && isStorageAllow && (!isNeedLocation || isLocationAllow) && (!isNeedVideoCall || (isNotificationAllow && isOverlayAllow && isAutoStartAllow));


        tvStartLive.setEnabled(enableAV);
        // The listener is attached on every refresh. A disabled button still receives no clicks,
        // so start only works once enableAV is true.
        tvStartLive.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            // A non-empty title is inserted into the tip text and appended to the start button
            // label.
            tvTips.setText(getString(R.string.live_permission_dialog_title, title));
            tvStartLive.setText(getString(R.string.live_ovo_disturb_enable) + title);
        } else {
            // With no title, the placeholder is filled with an empty string, and trim removes any
            // leading or trailing whitespace left around it.
            tvTips.setText(getString(R.string.live_permission_dialog_title, "").trim());
            tvStartLive.setText(getString(R.string.live_start));
        }

        // The queued permissions are copied into an array for the request. Nothing is requested
        // when all required runtime permissions are already granted.
        int length = mPermissions.size();
        if (length > 0) {
            String[] permissions = new String[length];
            for (int i = 0; i < length; i++) {
                permissions[i] = mPermissions.get(i);
            }
            PermissionUtils.requestPermissions(getActivity(), permissions);
        }
    }

    /**
     * Makes the row visible and sets its selected state to the grant status. A granted row shows
     * the shared affirm icon; a denied row shows its own icon.
     */
    private void setPermissionStatus(TextView permissionTv, boolean isAllow, int resAllow) {
        permissionTv.setVisibility(View.VISIBLE);
        permissionTv.setSelected(isAllow);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), isAllow ? R.drawable.live_permission_dialog_affirm : resAllow);
        // setCompoundDrawables draws using the drawable's bounds, so they must be set to the
        // intrinsic minimum size or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        permissionTv.setCompoundDrawables(drawable, null, null, null); //画在左边
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_start_live) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (vid == R.id.tv_permission_camera || vid == R.id.tv_permission_microphone
                || vid == R.id.tv_permission_storage || vid == R.id.tv_permission_location || vid == R.id.tv_permission_notification) {
            // Camera, microphone, storage, location and notification rows all open this app's
            // system detail settings.
            SystemUtils.jumpAppDetailSettings(getActivity());
        } else if (vid == R.id.tv_permission_overlay) {
            OverlayWindowUtils.jumpManageOverlayPermission(getActivity());
        } else if (vid == R.id.tv_permission_auto_start) {
            OpenAutoStartUtil.jumpAutoStartPage(getActivity());
        }
    }

}
