package qsbk.app.core.widget.viewhelper

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

internal class FragmentViewHelper(val fragment: Fragment) : ViewHelper() {
    init {
        bindLifecycle(fragment)
        // Each view the fragment makes is bound too, so destroying it (e.g. on the back stack)
        // drops the views cached from it and the next view is searched afresh.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner -> owner?.let { bindLifecycle(it) } }
    }

    override fun context(): Context {
        // Throws if the fragment is not attached.
        return fragment.requireContext()
    }

    override fun <T : View> findViewById(viewId: Int): T? {
        // Null before the fragment view is created or after it is destroyed.
        return fragment.view?.findViewById(viewId)
    }
}
