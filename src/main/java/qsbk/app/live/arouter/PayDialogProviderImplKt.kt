/*
 * Declares the log tag used by PayDialogProviderImpl's init call.
 */
package qsbk.app.live.arouter

internal const val TAG = "OvoInviteServiceProvider"
