/*
 * Base for activities shown as dialogs. It gives them a transparent window background, a shared
 * layout, a scale-out exit animation on finish, and a back key that does nothing.
 */
package qsbk.app.core.ui.base

import android.os.Bundle

import qsbk.app.core.R

abstract class BaseDialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_dialog
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.still_when_down, R.anim.anim_scale_out)
    }

    override fun initView() {
    }

    override fun isNeedImmersiveStatusBar(): Boolean {
        return true
    }

    /**
     * Left empty, so the back key does not close the activity. Subclasses must call finish
     * themselves.
     */
    override fun onBackPressed() {
    }

}
