package com.growingio.android.sdk.collection;

import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GrowingIO's analytics SDK (com.growingio.android.sdk), which no registry serves. It
 * keeps in memory what the app tracks: events with their attributes, the user id and the people
 * variables; nothing leaves the device.
 */
public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object> mPeople = Collections.synchronizedMap(new HashMap<>());
    private volatile boolean mCollecting = true;
    private volatile String mUserId;

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    /** Keeps a view's text (a password) out of the tracked data. */
    public static void ignoredView(View view) {
    }

    public GrowingIO enableDataCollect() {
        mCollecting = true;
        return this;
    }

    public GrowingIO track(String eventId) {
        return track(eventId, (JSONObject) null);
    }

    public GrowingIO track(String eventId, JSONObject attributes) {
        if (mCollecting) {
            mEvents.add(attributes == null ? eventId : eventId + attributes);
        }
        return this;
    }

    public GrowingIO track(String eventId, Map<String, ?> attributes) {
        return track(eventId, attributes == null ? null : new JSONObject(attributes));
    }

    public GrowingIO setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public GrowingIO setPeopleVariable(String key, Object value) {
        mPeople.put(key, value);
        return this;
    }

    public GrowingIO setPageVariable(android.app.Activity page, String key, String value) {
        return this;
    }

    public GrowingIO setPageVariable(androidx.fragment.app.Fragment page, String key, String value) {
        return this;
    }

    public GrowingIO trackEditText(View editText) {
        return this;
    }
}
