/*
 * Implements IWebResponse with a callback that ignores the JSON it receives.
 */
package qsbk.app.core.web.route

import org.json.JSONObject

class EmptyResp : IWebResponse {
    override fun webResponse(obj: JSONObject) {

    }

}
