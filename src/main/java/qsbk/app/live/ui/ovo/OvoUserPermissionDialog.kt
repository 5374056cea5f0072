/*
 * Transparent dialog-styled activity that asks for camera and microphone permissions before
 * opening an ovo screen. start() passes the Ovo, a type and a source string as extras. onCreate
 * reads them back, and initData requests both permissions. If every result is granted, navToOvo
 * routes to "/ovo/new" for an online anchor or "/ovo/detail" otherwise, forwarding the same
 * extras. The activity closes itself on any denial, on a lost or interrupted route, and in onStop
 * once navigation has started, and every close uses the fade transition.
 */
package qsbk.app.live.ui.ovo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

import qsbk.app.core.arouter.ARouterConstants
import qsbk.app.core.model.Ovo
import qsbk.app.core.ui.base.BaseDialogActivity
import qsbk.app.core.utils.PermissionUtils
import qsbk.app.core.utils.ToastUtil
import qsbk.app.live.R

@Route(path = ARouterConstants.Path.Ovo.USER_PERMISSION)
class OvoUserPermissionDialog : BaseDialogActivity() {
    /**
     * Requires a serializable Ovo under "data"; the cast throws if the extra is absent.
     */
    private lateinit var ovo: Ovo
    private var type: Int = 1
    /**
     * Set only after all permissions are granted, so onStop closes this screen only after
     * navigation has begun.
     */
    private var requested: Boolean = false
    private lateinit var from: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.apply {
            ovo = getSerializableExtra("data") as Ovo
            this@OvoUserPermissionDialog.type = getIntExtra("type", 1)
            from = getStringExtra("from") ?: ""
        }

        window.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun initData() {
        PermissionUtils.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Starting from isNotEmpty means an empty result, as from a cancelled request, counts as a
        // denial and finishes. Each denied permission shows its own toast, so denying both shows
        // two.
        var result = grantResults.isNotEmpty()
        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (permissions[i] == Manifest.permission.CAMERA) {
                    ToastUtil.Short("相机未授权，无法拨打")
                } else if (permissions[i] == Manifest.permission.RECORD_AUDIO) {
                    ToastUtil.Short("麦克风未授权，无法拨打")
                }

                result = false
            }
        }

        if (result) {
            requested = true
            navToOvo()
        } else {
            finish()
        }
    }

    private fun navToOvo() {
        val isAnchor = OvoHelper.isOnlineAnchor()

        // The forwarded type defaults to 1 when the launching intent had none.
        ARouter.getInstance().build(if (isAnchor) "/ovo/new" else "/ovo/detail")
            .withSerializable("data", ovo)
            .withInt("type", type)
            .withString("from", from)
            .withTransition(R.anim.roll_up, R.anim.still_when_down)
            .navigation(activity, object : NavigationCallback {
                override fun onFound(postcard: Postcard) {
                }

                // Closing on a lost or interrupted route keeps the invisible activity from
                // lingering over the caller.
                override fun onLost(postcard: Postcard) {
                    finish()
                }

                override fun onArrival(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                    finish()
                }
            })
    }

    override fun onStop() {
        super.onStop()

        if (requested) {
            finish()
        }
    }

    /**
     * Applies the fade animation on every exit path, including the ones triggered by navigation
     * callbacks and onStop.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, ovo: Ovo, from: String, type: Int = 1) {
            val intent = Intent(
                context,
                OvoUserPermissionDialog::class.java
            )
            intent.putExtra("data", ovo)
            intent.putExtra("type", type)
            intent.putExtra("from", from)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(
                R.anim.trans_fade_in,
                R.anim.trans_fade_out
            )
        }
    }
}
