/*
 * Hosts a dialog asking whether to keep playing after a network change. Either button saves the
 * close_alert_network_change preference if the checkbox is ticked, sets
 * VideoLoadConfig.needAutoPlay and finishes the activity. Only the positive button clears
 * isChangeTo4GRightNow and resumes the interrupted player through AlertNetWorkChangedHelper. Back
 * presses are ignored and the dialog cannot be cancelled by touch, so a button is the way out.
 */
package qsbk.app.business.media.video

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox

import qsbk.app.R
import qsbk.app.activity.base.BaseActivity
import qsbk.app.utils.SharePreferenceUtils
import qsbk.app.utils.VideoLoadConfig

class NetworkChangeAlertActivity : BaseActivity() {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, NetworkChangeAlertActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_network_change_alert
    }

    override fun init(savedInstanceState: Bundle?) {
        // Inflated without a parent. Both button handlers read its checkbox when clicked, so the
        // saved choice reflects the state at that moment.
        val view: View = LayoutInflater.from(this).inflate(R.layout.layout_network_changed, null)
        var dialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton("继续播放") { dialog, which ->

                    if (view.findViewById<CheckBox>(R.id.checkBox).isChecked) {
                        SharePreferenceUtils.setSharePreferencesValue("close_alert_network_change", true)
                    }

                    VideoLoadConfig.needAutoPlay = true
                    VideoLoadConfig.isChangeTo4GRightNow = false
                    AlertNetWorkChangedHelper.getInstance().resumeTheInterruptPlayer()
                    finish()
                }
                .setNegativeButton("暂停播放") { dialog, which ->
                    if (view.findViewById<CheckBox>(R.id.checkBox).isChecked) {
                        SharePreferenceUtils.setSharePreferencesValue("close_alert_network_change", true)
                    }
                    VideoLoadConfig.needAutoPlay = false
                    finish()
                }.create()
        dialog.setView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            finish()
        }
        dialog.show()
    }

    override fun onBackPressed() {
    }
}
