package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which no registry serves.
 * It keeps in memory the events, the header and the user id the app gives it; the device id is
 * made once per process; A/B values are the defaults the app passes.
 */
public final class AppLog {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile InitConfig sConfig;
    private static volatile HashMap<String, Object> sHeader;
    private static volatile String sUserUniqueId;
    private static final String DID = UUID.randomUUID().toString();

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        sConfig = config;
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        sHeader = header;
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
    }

    public static void onEventV3(String event) {
        EVENTS.add(event);
    }

    public static void onEventV3(String event, JSONObject params) {
        EVENTS.add(params == null ? event : event + params);
    }

    public static String getDid() {
        return sConfig == null ? "" : DID;
    }

    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }
}
