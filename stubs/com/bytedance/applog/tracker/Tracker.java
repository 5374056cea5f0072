package com.bytedance.applog.tracker;

/**
 * Stand-in for the AppLog SDK's auto-tracking hooks (com.bytedance.applog), which no registry
 * serves. Its build plugin inserts these calls into click, touch and page callbacks; here each
 * hook records nothing.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void onClick(Object... args) {
    }

    public static void dispatchTouchEvent(Object... args) {
    }

    public static void onItemClick(Object... args) {
    }

    public static void onItemSelected(Object... args) {
    }

    public static void onCheckedChanged(Object... args) {
    }

    public static void onPageFinished(Object... args) {
    }

    public static void onPageStarted(Object... args) {
    }
}
