package qsbk.app.model.me;

import org.json.JSONObject;

import java.io.Serializable;

import qsbk.app.QsbkApp;

/**
 * A red packet sent in a chat: who sent it, its words, and whether it can still be grabbed.
 */
public class Laisee implements Serializable {
    public static final String TYPE_P2P = "p2p";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_VOICE = "voice";

    public String id;
    /** The packet's secret from the message it came in; the server asks for it to show it. */
    public String secret;
    public String type;
    public String content;
    public String senderId;
    public String senderName;
    public String amount;
    public int remain;
    public boolean expired;
    public boolean got;
    public String gotAmount;

    /** Null for a reply without an id. A voice packet comes as a {@link LaiseeVoice}. */
    public static Laisee createLaiseeFromJson(JSONObject json) {
        if (json == null || !json.has("id")) {
            return null;
        }
        Laisee laisee;
        if (TYPE_VOICE.equals(json.optString("type"))) {
            LaiseeVoice voice = new LaiseeVoice();
            voice.voiceText = json.optString("voice_text");
            laisee = voice;
        } else {
            laisee = new Laisee();
        }
        laisee.id = json.optString("id");
        laisee.type = json.optString("type");
        laisee.content = json.optString("content");
        JSONObject sender = json.optJSONObject("sender");
        if (sender != null) {
            laisee.senderId = sender.optString("id");
            laisee.senderName = sender.optString("name");
        }
        laisee.amount = json.optString("amount");
        laisee.remain = json.optInt("remain");
        laisee.expired = json.optBoolean("expired");
        laisee.got = json.optBoolean("got");
        laisee.gotAmount = json.optString("got_amount");
        return laisee;
    }

    public boolean isEmpty() {
        return remain <= 0;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isGot() {
        return got;
    }

    public boolean isActivityLaisee() {
        return TYPE_ACTIVITY.equals(type);
    }

    public boolean isP2P() {
        return TYPE_P2P.equals(type);
    }

    public boolean isMine() {
        return QsbkApp.isUserLogin() && senderId != null && senderId.equals(QsbkApp.getLoginUserInfo().userId);
    }
}
