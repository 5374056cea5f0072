package qsbk.app.core.utils;

import java.util.Collection;
import java.util.List;

public class CollectionHelper {

    /** True when the collection holds at least one element. */
    public static boolean isNotNullAndEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when index addresses an element of the list. */
    public static boolean isInRange(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /** The element at index, or null when the list is null or index is out of range. */
    public static <T> T get(List<T> list, int index) {
        return isInRange(list, index) ? list.get(index) : null;
    }

    /** The index of item in list, or -1 (also for a null list). */
    public static <T> int indexOf(List<T> list, T item) {
        return list == null ? -1 : list.indexOf(item);
    }
}
