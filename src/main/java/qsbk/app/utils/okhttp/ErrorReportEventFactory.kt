/*
 * Gives each OkHttp call its own new ErrorReportEventListener instance.
 */
package qsbk.app.utils.okhttp

import okhttp3.Call
import okhttp3.EventListener

class ErrorReportEventFactory:EventListener.Factory {
    override fun create(call: Call): EventListener = ErrorReportEventListener()
}
