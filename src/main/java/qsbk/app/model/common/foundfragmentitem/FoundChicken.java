package qsbk.app.model.common.foundfragmentitem;

import org.json.JSONObject;

/** The video offer that the server gives with the games; kept as it came. */
public class FoundChicken {
    public final JSONObject json;

    public FoundChicken(JSONObject json) {
        this.json = json;
    }
}
