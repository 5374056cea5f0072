/*
 * Shows a fixed layout whose toggle button, when clicked, opens the adolescent password screen
 * with the action value 2.
 */
package qsbk.app.adolescent

import android.view.View
import com.bytedance.applog.tracker.Tracker
import com.growingio.android.sdk.autoburry.VdsAgent

import qsbk.app.R
import qsbk.app.core.ui.base.BaseFragment

class AdolescentModeForbiddenFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_adolescent_mode_forbidden
    }

    override fun initData() {
    }

    override fun initView() {
        // The lookup may return null; in that case no click listener is set.
        val toggleView: View? = findViewById(R.id.tv_adolescent_mode_toggle)
        // Each click is reported to both tracking SDKs before the password activity is launched.
        toggleView?.setOnClickListener {
            Tracker.onClick(it)
            VdsAgent.lambdaOnClick(it)
            requireContext().apply {
                AdolescentPasswordActivity.launch(this, 2)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AdolescentModeForbiddenFragment {
            return AdolescentModeForbiddenFragment()
        }
    }
}
