/*
 * Routing contract for a provider that sends an invite for an Ovo from an activity.
 */
package qsbk.app.live.ui.ovo

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.template.IProvider

import qsbk.app.core.model.Ovo

interface OvoInviteService : IProvider {
    fun invite(activity: FragmentActivity, ovo: Ovo, from: String?)
}
