/*
 * Holds a switch for a PK setting that is saved on the server. The switch's on and off callbacks
 * send a request only when the new state differs from triggler. The request is a POST in the
 * activity's lifecycleScope. On success triggler takes the new value, and on failure
 * setRelationSwitch puts the switch back.
 */
package qsbk.app.live.widget.pk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import qsbk.app.core.ext.extGetActivity
import qsbk.app.core.net.CommonResult
import qsbk.app.core.net.NetworkRequestBuilder
import qsbk.app.core.net.requestCoroutine
import qsbk.app.core.utils.ToastUtils
import qsbk.app.core.widget.SwitchButton
import qsbk.app.live.R

class PkDialogSettingsView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), SwitchButton.OnTriggerListener {
    var switchButton: SwitchButton? = null
    /**
     * The last state the server accepted or setRelationSwitch applied. The on and off callbacks
     * compare against it to skip repeated requests.
     */
    var triggler: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pk_dialog_settings, this, true)
        switchButton = findViewById(R.id.sb_pk_only_followers)
        switchButton?.setTriggerListener(this)
    }

    override fun on() {
        if (!triggler) {
            requestTrigger(true)
        }
    }

    override fun off() {
        if (triggler) {
            requestTrigger(false)
        }
    }

    fun requestTrigger(checked: Boolean) {
        val activity = extGetActivity()
        // If no activity is found, nothing is sent and the switch keeps the user's state.
        activity?.lifecycleScope?.launch {
            try {
                val result = NetworkRequestBuilder.url("https://live.example/pk/trigger/op")
                        .method(1) // POST
                        .param("type", "2")
                        .param("val", if (checked) "1" else "0")
                        .requestCoroutine(CommonResult::class.java)
                if (result.isSuccess) {
                    triggler = checked
                } else {
                    setRelationSwitch(!checked)
                    result.err_msg?.let { ToastUtils.showShort(it) }
                }
            } catch (e: Exception) {
                // The switch is reverted and a toast shown only when the exception has a message.
                e.message?.let {
                    ToastUtils.showShort(it)
                    setRelationSwitch(!checked)
                }
            }
        }
    }

    /**
     * Updates both the field and the switch, so later callbacks compare against the reverted
     * state.
     */
    fun setRelationSwitch(triggler: Boolean) {
        this.triggler = triggler
        switchButton?.trigger(triggler)
    }
}
