/*
 * Request failure with a numeric code; msg also becomes the exception message.
 */
package qsbk.app.core.net

data class RemixNetRequestException(val code: Int, val msg: String?): RuntimeException(msg)
