/*
 * Turns a JSON array into a list of categories holding an id and a name, with equality decided by
 * the id.
 */
package qsbk.app.model.qycircle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A category of the circle's topics. JSON keys: id, name. */
public class CircleTopicCategory implements Serializable {

    public String id;
    public String name;

    public static ArrayList<CircleTopicCategory> parseJsonArray(JSONArray array) {
        ArrayList<CircleTopicCategory> list = new ArrayList<>();
        // A null array gives an empty list rather than null, and entries that are not objects are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                CircleTopicCategory category = new CircleTopicCategory();
                category.id = json.optString("id");
                category.name = json.optString("name");
                list.add(category);
            }
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two categories with null ids count as equal, and hashCode gives 0
        // for both, so the two methods stay consistent.
        return o instanceof CircleTopicCategory && java.util.Objects.equals(((CircleTopicCategory) o).id, id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
