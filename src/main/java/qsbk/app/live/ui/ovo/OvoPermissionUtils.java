/*
 * Decides whether the ovo video feature still lacks permissions, with the required set depending
 * on the role. Anchors need camera, microphone, external storage, coarse and fine location,
 * overlay windows and auto-start. Other users need only camera and microphone. Each check returns
 * true as soon as any requirement is unmet.
 */
package qsbk.app.live.ui.ovo;

import android.Manifest;
import android.content.Context;

import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.live.R;
import qsbk.app.live.utils.OpenAutoStartUtil;
import qsbk.app.live.utils.OverlayWindowUtils;
import qsbk.app.live.widget.live.LivePermissionDialog;

public final class OvoPermissionUtils {

    /**
     * 是否需要请求权限 true 需要权限请求 false 相应权限已被允许
     */
    public static boolean isNeedRequestPermission(Context context) {
        // The role comes from OvoHelper.isAnchor, so the same caller gets the anchor set or the
        // user set.
        return OvoHelper.isAnchor() ? isNeedRequestPermissionOfAnchor(context)
                : isNeedRequestPermissionOfUser(context);
    }

    /**
     * 主播是否需要请求权限 true 需要权限请求 false 相应权限已被允许
     */
    public static boolean isNeedRequestPermissionOfAnchor(Context context) {
        // The || chain short-circuits, so the first missing permission ends the checks, and the
        // overlay and auto-start checks run only when all five runtime permissions are granted.
        return !PermissionUtils.checkPermission(context, Manifest.permission.CAMERA)
                || !PermissionUtils.checkPermission(context, Manifest.permission.RECORD_AUDIO)
                || !PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || !OverlayWindowUtils.checkPermission(context)
                || !OpenAutoStartUtil.isEnabled();
    }

    /**
     * 用户是否需要请求权限 true 需要权限请求 false 相应权限已被允许
     */
    public static boolean isNeedRequestPermissionOfUser(Context context) {
        return !PermissionUtils.checkPermission(context, Manifest.permission.CAMERA)
                || !PermissionUtils.checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }


    /**
     * 展示主播需要请求权限的弹窗
     */
    public static void showRequestPermissionDialogOfAnchor(Context context) {
        // Opens LivePermissionDialog, titled with the ovo video string, to guide the anchor
        // through granting what is missing.
        LivePermissionDialog.show(context,
                context.getString(R.string.user_ovo_video),
                true, true, 0);
    }
}
