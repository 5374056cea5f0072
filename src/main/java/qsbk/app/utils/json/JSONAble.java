/*
 * Maps a model's public fields to and from org.json objects by reflection, using each field's name
 * as its key. parseJson only touches fields whose key is present and whose type it knows,
 * recursing into nested JSONAble fields. toJSONObject writes every non-static public field whose
 * value is JSON-compatible, recursing in the same way.
 */
package qsbk.app.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A model read from and written to the server's JSON. By default its public fields take the keys of
 * the same names; a model whose keys differ overrides {@link #parseJson} and {@link #toJSONObject}.
 */
public abstract class JSONAble {

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Field field : getClass().getFields()) {
            // getFields includes inherited public fields; a key absent from the JSON leaves the
            // field at its current value rather than resetting it.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                String key = field.getName();
                if (type == String.class) {
                    field.set(this, json.optString(key));
                } else if (type == int.class) {
                    field.setInt(this, json.optInt(key));
                } else if (type == long.class) {
                    field.setLong(this, json.optLong(key));
                } else if (type == boolean.class) {
                    field.setBoolean(this, json.optBoolean(key));
                } else if (type == double.class) {
                    field.setDouble(this, json.optDouble(key));
                } else if (type == float.class) {
                    field.setFloat(this, (float) json.optDouble(key));
                } else if (JSONAble.class.isAssignableFrom(type) && json.optJSONObject(key) != null) {
                    // A nested model needs an accessible no-argument constructor; if newInstance
                    // fails, the catch leaves the field as it was.
                    JSONAble value = (JSONAble) type.newInstance();
                    value.parseJson(json.optJSONObject(key));
                    field.set(this, value);
                }
            } catch (Exception ignored) {
                // a field of another type keeps its value
            }
        }
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value instanceof JSONAble) {
                    value = ((JSONAble) value).toJSONObject();
                }
                // Other types such as lists or char are skipped; putting a null value removes the
                // key, so null fields are absent from the output.
                if (value == null || value instanceof String || value instanceof Number
                        || value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
                    json.put(field.getName(), value);
                }
            } catch (IllegalAccessException | JSONException ignored) {
            }
        }
        return json;
    }

    public String toJson() {
        return toJSONObject().toString();
    }
}
