/*
 * Declares an ARouter service contract for showing a pay dialog over a FragmentActivity.
 */
package qsbk.app.pay.arouter

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.template.IProvider

interface PayDialogProvider : IProvider {

    fun show(activity: FragmentActivity, from: String, reqCode: Int, message: String?, positive: String?)
}
