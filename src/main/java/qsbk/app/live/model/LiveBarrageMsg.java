/*
 * Outgoing bullet comment built from the text, the barrage style, its price and the sender's
 * origin.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.User;

public class LiveBarrageMsg extends LiveMessageBase implements Serializable {
    @SerializedName("m")
    @JsonProperty("m")
    public LiveBarrageMsgContent content;

    public LiveBarrageMsg() {
        super();
    }

    public LiveBarrageMsg(long uid, int type, String msg, String barrageType, long barragePrice, User user) {
        super(uid, type);
        content = new LiveBarrageMsgContent();
        content.content = msg;
        // The style "on" counts as the plain barrage: type and price stay at their defaults. Any
        // other value, including null, is copied along with the price.
        if (!"on".equals(barrageType)) {
            content.type = barrageType;
            content.price = barragePrice;
        }
        // With no user, originId and origin stay at their defaults.
        if (user != null) {
           content.originId = user.getOriginId();
           content.origin = user.getOrigin();
        }
    }
}
