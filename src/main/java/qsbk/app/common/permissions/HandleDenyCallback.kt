/*
 * Handles denied permissions by turning their names into a dialog that says what they are needed
 * for and offers to open settings. Subclasses supply the rest of PermissionCallback. The optional
 * listener runs when the user cancels.
 */
package qsbk.app.common.permissions

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.bytedance.applog.tracker.Tracker
import com.growingio.android.sdk.autoburry.VdsAgent

import qsbk.app.QsbkApp
import qsbk.app.R

abstract class HandleDenyCallback(val activity: Context) : PermissionCallback {
    private var listener: DialogInterface.OnClickListener? = null

    constructor(activity: Context, listener: DialogInterface.OnClickListener) : this(activity) {
        this.listener = listener
    }

    override fun onDenied(strings: List<String>) {
        // This is a set, so several denied permissions from one group add that group's text only
        // once. The order of the set, and so of the joined text, is not fixed.
        val tips = HashSet<Int>()
        for (s in strings) {
            if (PermissionConstants.Group.LOCATION.contains(s)) {
                tips.add(R.string.location_desc)
            }
            if (PermissionConstants.Group.PHONE.contains(s)) {
                tips.add(R.string.phone_state_desc)
            }
            if (PermissionConstants.Group.CAMERA.contains(s)) {
                tips.add(R.string.camera_desc)
            }
            if (PermissionConstants.Group.STORAGE.contains(s)) {
                tips.add(R.string.storage_desc)
            }
            if (PermissionConstants.Group.MICROPHONE.contains(s)) {
                tips.add(R.string.micophone_desc)
            }
        }
        val sb = StringBuilder()
        // Joins the descriptions with commas and drops the last comma, so the camera and storage
        // IDs give "<camera>,<storage>". With no match, sb stays empty and is formatted as it is.
        if (tips.size > 0) {
            for (str in tips) {
                sb.append(QsbkApp.getInstance().getString(str!!)).append(",")
            }
            if (sb.endsWith(",")) {
                sb.deleteCharAt(sb.length - 1)
            }
        }

        val desc = String.format(QsbkApp.getInstance().getString(R.string.permission_request_desc), sb)
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.permission_request_title)
                .setMessage(desc)
                .setPositiveButton(R.string.permission_go_settings) { dialog1, which ->
                    Tracker.onClick(dialog1, which)
                    VdsAgent.lambdaOnDialogClick(dialog1, which)
                    // Opens settings through QsbkPermissionRequest. The tracking calls before it
                    // only report the click.
                    QsbkPermissionRequest(activity).setting(0)
                }
                .setNegativeButton(R.string.permission_cancel, listener)
                .create()
        dialog.show()
        VdsAgent.showDialog(dialog)
    }
}
