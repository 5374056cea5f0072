/*
 * Backs ViewHelper with an activity: lookups go to its view hierarchy, bindLifecycle receives the
 * activity, and context() returns the application context, not the activity.
 */
package qsbk.app.core.widget.viewhelper

import android.content.Context
import android.view.View

import androidx.activity.ComponentActivity

internal class ActivityViewHelper(val activity: ComponentActivity) : ViewHelper() {
    init {
        bindLifecycle(activity)
    }

    override fun context(): Context {
        return activity.applicationContext
    }

    override fun <T : View> findViewById(viewId: Int): T? = activity.findViewById(viewId)

}
