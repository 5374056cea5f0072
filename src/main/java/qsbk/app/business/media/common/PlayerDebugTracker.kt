/*
 * Logs player events at info level, tagging each line with a short tail of the last data source
 * URI so lines from different videos can be told apart; until onDataSourceChanged runs, the tag
 * prints as null.
 */
package qsbk.app.business.media.common

import android.net.Uri
import android.util.Log

import qsbk.app.business.media.common.exception.IQBPlayException

object PlayerDebugTracker : IQBPlayer.OnEventListener {
    val TAG: String = PlayerDebugTracker::class.java.simpleName!!
    private var logSource: String? = null
    override fun onError(throwable: IQBPlayException) {
        Log.i(TAG, "$logSource onError = " + throwable.message)
    }

    override fun onVideoSizeChanged(mp: IQBPlayer, width: Int, height: Int) {}
    override fun onPlayStateChanged(mp: IQBPlayer, oldState: Int, newState: Int) {
        Log.i(TAG, "$logSource onPlayStateChanged old = $oldState new = $newState")
    }

    override fun onFirstFrameRendered(mp: IQBPlayer) {
        Log.i(TAG, "$logSource onFirstFrameRendered")
    }

    override fun onDataSourceChanged(dataSource: Uri) {
        logSource = dataSource.toString()
        // URIs longer than nine characters keep only their last eight, e.g. a 30-character URI
        // keeps its final 8; a URI of exactly nine characters stays whole.
        if (logSource!!.length > 9) {
            logSource = logSource!!.substring(logSource!!.length - 8, logSource!!.length)
        }
        Log.i(TAG, "$logSource onDataSourceChanged")
    }
}
