/*
 * Pops up a dialog offering to turn on adolescent mode. The base dialog fragment drives initViews,
 * bindView and the size and layout getters. Cancel just dismisses, while OK sends logged-in users
 * to the password screen in mode 1 and sends everyone else to login.
 */
package qsbk.app.adolescent

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import qsbk.app.QsbkApp
import qsbk.app.R
import qsbk.app.common.widget.fragdialog.BaseDialogFragment
import qsbk.app.core.utils.WindowUtils
import qsbk.app.me.login.ActionBarLoginActivity
import qsbk.app.utils.UIHelper

/**
 * 青少年模式提醒弹窗
 */
class AdolescentModeRemindDialog : BaseDialogFragment() {


    companion object {
        @JvmStatic
        fun newInstance(): AdolescentModeRemindDialog {
            // Arguments are an empty bundle; this class reads nothing from it.
            val dialogFragment =AdolescentModeRemindDialog()
            val args = Bundle()
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    override fun initViews(root: View?) {
        root?.let {
            root.findViewById<View>(R.id.tv_adolescent_mode_ok)?.let {
                UIHelper.setCornerAfterLollipop(it, UIHelper.dip2px(20f))
            }
        }
    }

    override fun bindView(root: View?) {
        root?.let {
            root.findViewById<View>(R.id.tv_adolescent_mode_cancel)?.setOnClickListener { dismiss() }
        }
        root?.let {
            root.findViewById<View>(R.id.tv_adolescent_mode_ok)?.setOnClickListener {
                // Does nothing if the fragment is no longer attached to an activity.
                activity?.let { fragmentActivity ->
                    if (QsbkApp.isUserLogin()){
                        AdolescentPasswordActivity.launch(fragmentActivity, 1)
                        dismiss()
                    } else {
                        startActivity(Intent(activity, ActionBarLoginActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * Width is 76% of the screen, truncated, e.g. 1080px gives 820px.
     */
    override fun getWidth(): Int = (WindowUtils.getScreenWidth() * 0.76f).toInt()

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
       return R.layout.dialog_fragment_adolescent_mode
    }
    /**
     * Returns false for the base class's outside-touch cancel setting.
     */
    override fun isCanOutCancelable() = false


}
