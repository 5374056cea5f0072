package qsbk.app.utils.json;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import qsbk.app.common.exception.QiushibaikeException;

/**
 * Turns the server's JSON into models: a {@link JSONAble} reads itself, any other class goes
 * through Gson.
 */
public class JsonParserUtils {

    private static final Gson GSON = new Gson();

    public static <T> T getObjectFromJsonAndThrow(String json, Class<T> clazz) throws QiushibaikeException {
        try {
            if (JSONAble.class.isAssignableFrom(clazz)) {
                T object = clazz.newInstance();
                ((JSONAble) object).parseJson(new JSONObject(json));
                return object;
            }
            T object = GSON.fromJson(json, clazz);
            if (object == null) {
                throw new QiushibaikeException(QiushibaikeException.PARSE_ERROR, "empty json");
            }
            return object;
        } catch (QiushibaikeException e) {
            throw e;
        } catch (Exception e) {
            throw new QiushibaikeException(QiushibaikeException.PARSE_ERROR, e.getMessage(), e);
        }
    }

    /** The model, or null when the JSON can't be read. */
    public static <T> T getObjectFromJson(String json, Class<T> clazz) {
        try {
            return getObjectFromJsonAndThrow(json, clazz);
        } catch (QiushibaikeException e) {
            return null;
        }
    }

    /** The models of a JSON array; an unreadable array gives an empty list. */
    public static <T> ArrayList<T> getArrayListFromJson(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                T item = getObjectFromJson(array.get(i).toString(), clazz);
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
