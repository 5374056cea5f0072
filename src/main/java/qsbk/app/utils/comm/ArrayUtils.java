package qsbk.app.utils.comm;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArrayUtils {

    /** The index of value in array (by equals), or -1. */
    public static int indexOf(Object value, Object[] array) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (value == null ? array[i] == null : value.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Sorts the list in place by the comparator. */
    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }
}
