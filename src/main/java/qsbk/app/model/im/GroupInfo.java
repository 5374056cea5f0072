/*
 * Reads a chat group's id, name and icon straight from JSON, with no checks.
 */
package qsbk.app.model.im;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat group: its id, name and icon.
 */
public class GroupInfo implements Serializable {
    public int id;
    public String name;
    public String icon;

    /**
     * Missing keys give 0 for id and empty strings for name and icon.
     */
    public static GroupInfo fromJson(JSONObject json) {
        GroupInfo info = new GroupInfo();
        info.id = json.optInt("id");
        info.name = json.optString("name");
        info.icon = json.optString("icon");
        return info;
    }
}
