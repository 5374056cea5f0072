package qsbk.app.utils.okhttp

import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException
import qsbk.app.utils.CustomHttpClient

/**
 * Counts a failed call against its host.
 */
class ErrorReportEventListener : EventListener() {
    override fun callFailed(call: Call, ioe: IOException) {
        CustomHttpClient.report(call.request().url.host, false)
    }
}
