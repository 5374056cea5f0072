/*
 * Shows a payment-success dialog at 80% of screen width that can be cancelled by tapping outside
 * it. newInstance packs a description and an image URL into the arguments, and initViews reads
 * them lazily to decide whether the subtitle and image are shown.
 */
package qsbk.app.pay.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils

import qsbk.app.core.widget.dialog.BaseDialogFragment
import qsbk.app.pay.R
import qsbk.app.pay.databinding.DialogPaySuccessBinding

class PaySuccessDialog : BaseDialogFragment() {


    private var binding: DialogPaySuccessBinding? = null
    /**
     * LazyThreadSafetyMode.NONE means the value is computed without synchronization; it is read
     * only from initViews.
     */
    private val desc by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString("desc")
    }

    private val contentImageUrl by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString("content_image_url")
    }

    override fun getLayoutId(): Int = R.layout.dialog_pay_success
    override fun initViews(root: View) {
        val binding = DialogPaySuccessBinding.bind(mRootView)
        // Both values must be non-empty to show the detail section. If either is null or empty,
        // the subtitle becomes invisible but keeps its space, while the image area collapses.
        if (desc.isNullOrEmpty() || contentImageUrl.isNullOrEmpty()) {
            binding.let {
                it.dialogSubTitle.visibility = View.INVISIBLE
                it.imageContainer.visibility = View.GONE
                it.content.visibility = View.GONE
            }
        } else {
            binding.let {
                it.dialogSubTitle.visibility = View.VISIBLE
                it.imageContainer.visibility = View.VISIBLE
                it.content.visibility = View.VISIBLE
                it.dialogSubTitle.text = desc
                it.content.setImageURI(contentImageUrl)
            }
        }
        binding.btnConfirm.setOnClickListener {
            dismiss()
        }
    }

    /**
     * For example, a 1080-pixel-wide screen gives 864; toInt drops any fraction.
     */
    override fun getWidthLayout(): Int = (ScreenUtils.getScreenWidth() * 0.8).toInt()

    override fun getHeightLayout(): Int = LinearLayout.LayoutParams.WRAP_CONTENT

    override fun isCanOutCancelable(): Boolean = true

    /**
     * Clearing the binding field here drops its view references once the dialog's views are
     * destroyed.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(desc: String, contentImageUrl: String): PaySuccessDialog {
            val bundle = Bundle()
            bundle.putString("desc", desc)
            bundle.putString("content_image_url", contentImageUrl)
            val dialog = PaySuccessDialog()
            dialog.arguments = bundle
            return dialog
        }
    }


}
