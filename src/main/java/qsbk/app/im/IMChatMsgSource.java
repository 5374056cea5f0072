package qsbk.app.im;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Where a chat was started from (a group member's page, a notice, ...), sent along with the
 * first message of the conversation.
 */
public class IMChatMsgSource implements Serializable {
    public int type;
    public String valueObj;
    public String msgSource;

    public IMChatMsgSource(int type, String valueObj, String msgSource) {
        this.type = type;
        this.valueObj = valueObj;
        this.msgSource = msgSource;
    }

    public JSONObject encodeToJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("value", valueObj);
            json.put("msg_source", msgSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
