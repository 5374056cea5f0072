package qsbk.app.utils;

import android.content.Context;

import com.qiushibaike.statsdk.StatSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports taps on items that a feed inserted (a topic, a live room), keyed by the item: where the
 * feed put it is recorded when it is inserted and sent with the tap.
 */
public class SubscribeReportHelper {
    private static final Map<Integer, String> RECORDS = new HashMap<>();

    public static synchronized void addRecord(int itemKey, String type, int position) {
        RECORDS.put(itemKey, type + ":" + position);
    }

    public static void report(Context context, int itemKey) {
        String record;
        synchronized (SubscribeReportHelper.class) {
            record = RECORDS.get(itemKey);
        }
        StatSDK.onEvent(context, "subscribe_report", String.valueOf(itemKey), record == null ? "" : record);
    }
}
