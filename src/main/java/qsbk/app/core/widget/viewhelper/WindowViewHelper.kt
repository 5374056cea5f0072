/*
 * Adapts ViewHelper to a Window, taking the context and every view lookup from that window.
 */
package qsbk.app.core.widget.viewhelper

import android.content.Context
import android.view.View
import android.view.Window

class WindowViewHelper(val window: Window) : ViewHelper() {

    override fun context(): Context {
        return window.context
    }

    override fun <T : View> findViewById(viewId: Int): T? {
        return window.findViewById(viewId)
    }
}
