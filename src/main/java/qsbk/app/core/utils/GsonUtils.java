/*
 * Holds one shared default Gson, built on class load and rebuilt on demand by create() after
 * reset(), and routes every fromJson, fromJsonList, fromArray and toJson helper through it. The
 * list and array helpers first build a parameterized or array Type from the element type, so
 * callers pass only the element class. createPrettyGson and createGsonSkipField return separate
 * instances that never replace the shared one.
 */
package qsbk.app.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Utils of Gson
 */
public final class GsonUtils {
    /**
     * Shared instance used by create(); null only between reset() and the next create().
     */
    private static Gson sDefaultGson;

    static {
        if (sDefaultGson == null) {
            sDefaultGson = createGson(defaultGsonBuilder());
        }
    }

    /**
     * Unlike the shared instance, this one writes null fields and indents its output.
     */
    public static Gson createPrettyGson() {
        return new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    }

    public static Gson createGsonSkipField() {
        return createGson(defaultGsonBuilder());
    }

    public static Gson createGson(GsonBuilder gsonBuilder) {
        return gsonBuilder.create();
    }

    /**
     * Lazily rebuilds the shared instance from defaultGsonBuilder(), so settings are identical
     * before and after a reset.
     */
    public static Gson create() {
        // rebuilt after reset()
        if (sDefaultGson == null)
            sDefaultGson = createGson(defaultGsonBuilder());
        return sDefaultGson;
    }

    public static GsonBuilder defaultGsonBuilder() {
        return new GsonBuilder();
    }

    /**
     * Drops the shared instance; the next helper call creates a fresh one.
     */
    public static void reset() {
        sDefaultGson = null;
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        return create().fromJson(json, tClass);
    }

    public static <T> T fromJson(String json, Type tType) {
        return create().fromJson(json, tType);
    }

    public static <T> T fromJson(JsonElement json, Class<T> tClass) {
        return create().fromJson(json, tClass);
    }

    /**
     * Builds the generic type List<tClass>, so tClass User parses "[{...}]" into List<User>
     * instead of a list of maps.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> tClass) {
        TypeToken<?> type = TypeToken.getParameterized(List.class, tClass);
        return create().fromJson(json, type.getType());
    }

    public static <T> T fromJsonList(JsonElement json, Class<T> tClass) {
        TypeToken<?> type = TypeToken.getParameterized(List.class, tClass);
        return create().fromJson(json, type.getType());
    }

    /**
     * Builds the array type of tType, so String gives String[] for the JSON array.
     */
    public static <T> T[] fromArray(String json, Type tType) {
        TypeToken<?> type = TypeToken.getArray(tType);
        return create().fromJson(json, type.getType());
    }

    public static <T> T[] fromArray(JsonElement json, Type tType) {
        TypeToken<?> type = TypeToken.getArray(tType);
        return create().fromJson(json, type.getType());
    }

    public static String toJson(Object model) {
        return create().toJson(model);
    }

}
