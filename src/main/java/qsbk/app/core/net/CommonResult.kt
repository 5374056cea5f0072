/*
 * Result holder in which err starts at -1, so only an explicit err of 0 counts as success.
 */
package qsbk.app.core.net

class CommonResult {
    var err = -1
    var err_msg: String? = null
    val isSuccess: Boolean
        get() = err == 0
}
