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
}
