/*
 * Backs ViewHelper with one view: lookups search its subtree, context comes from the view, and the
 * helper observes a lifecycle only if the view is a ViewLifecycleOwner.
 */
package qsbk.app.core.widget.viewhelper

import android.content.Context
import android.view.View

import qsbk.app.core.ui.ViewLifecycleOwner

internal class CommonViewHelper(val view: View) : ViewHelper() {
    init {
        if (view is ViewLifecycleOwner) {
            view.lifecycle.addObserver(this)
        }
    }

    override fun context(): Context {
        return view.context
    }

    override fun <T : View> findViewById(viewId: Int): T? {
        return view.findViewById(viewId)
    }
}
