package qsbk.app.utils;

import android.content.Context;
import android.util.SparseArray;

/**
 * Keeps where each recommended item (by its hash code) was inserted into a feed, and reports a tap
 * on it with its kind and position.
 */
public class SubscribeReportHelper {
    private static final SparseArray<String[]> RECORDS = new SparseArray<>();

    public static synchronized void addRecord(int hashCode, String type, int position) {
        RECORDS.put(hashCode, new String[]{type, String.valueOf(position)});
    }

    /** Reports the tap on a recorded item; an item never recorded reports nothing. */
    public static synchronized void report(Context context, int hashCode) {
        String[] record = RECORDS.get(hashCode);
        if (record != null) {
            Statistic.getInstance().onEvent(context, "subscribe_click", record[0], record[1]);
        }
    }
}
