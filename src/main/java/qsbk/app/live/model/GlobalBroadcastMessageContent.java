/*
 * Body of a gift broadcast: gift name, gift id and a list of users. It has Jackson names only,
 * with no Gson annotations.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class GlobalBroadcastMessageContent extends LiveCommonMessageContent implements Serializable {

    @JsonProperty("n")
    public String giftName;

    @JsonProperty("r")
    public List<LiveUser> users;

    @JsonProperty("g")
    public int giftId;
}
