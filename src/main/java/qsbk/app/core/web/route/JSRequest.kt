/*
 * Names a web-side request by model and action. JSShow and JSHide preset the lifecycle show and
 * hide requests and keep the default EmptyResp.
 */
package qsbk.app.core.web.route

sealed class JSRequest(var model: String, var action: String, var args: String? = null, var resp: IWebResponse? = EmptyResp()) {
    class JSShow : JSRequest("lifecycle", "show")
    class JSHide : JSRequest("lifecycle", "hide")
}
