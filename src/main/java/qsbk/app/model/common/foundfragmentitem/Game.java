package qsbk.app.model.common.foundfragmentitem;

import org.json.JSONObject;

/** A game of the game row: its name, description, image, button text and link. */
public class Game {
    public String name;
    public String description;
    public String image;
    public String act;
    public String link;

    public Game(JSONObject json) {
        name = json.optString("name");
        description = json.optString("description");
        image = json.optString("image");
        act = json.optString("act");
        link = json.optString("link");
    }
}
