package qsbk.app.utils;

import android.content.Context;

import com.qiushibaike.statsdk.StatSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a click on an item that was inserted into a list: addRecord keeps where an item of which
 * type went; report sends the click, with that record when there is one.
 */
public class SubscribeReportHelper {
    private static final Map<Integer, String[]> RECORDS = new HashMap<>();

    public static synchronized void addRecord(int key, String type, int position) {
        RECORDS.put(key, new String[]{type, String.valueOf(position)});
    }

    public static void report(Context context, int key) {
        String[] record;
        synchronized (SubscribeReportHelper.class) {
            record = RECORDS.get(key);
        }
        if (record != null) {
            StatSDK.onEvent(context, "subscribe_report", record[0], record[1]);
        } else {
            StatSDK.onEvent(context, "subscribe_report", String.valueOf(key));
        }
    }
}
