/*
 * Reads the "games" array of a JSON object into Game objects, skipping entries that are not
 * objects.
 */
package qsbk.app.model.common.foundfragmentitem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The games the server offers; null games when it offers none. */
public class FoundGame {
    public List<Game> games;

    public FoundGame(JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("games");
        // games stays null for a missing or empty array; an array with no object entries gives an
        // empty list.
        if (array != null && array.length() > 0) {
            games = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject game = array.optJSONObject(i);
                if (game != null) {
                    games.add(new Game(game));
                }
            }
        }
    }
}
