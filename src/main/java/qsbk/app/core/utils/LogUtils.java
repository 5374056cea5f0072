/*
 * Writes to the Android log under tags prefixed "Remix", with v/d/i/w/e overloads that all end in
 * log(), which formats the message and drops it when the global LOGGABLE switch is off or the
 * message is empty. Error overloads taking a Throwable append its full stack trace. The remaining
 * helpers return stack traces as text: the caller's own frames, a given throwable's frames up to
 * the first Android framework frame, or the main thread's current stack.
 */
package qsbk.app.core.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    /**
     * 库日志总开关
     */
    public static boolean LOGGABLE = true;

    /**
     * 默认的tag
     */
    public static final String DEFAULT_TAG = "Remix";

    /**
     * The single check every log call passes through; set LOGGABLE false to silence all output.
     */
    private static boolean isLoggable() {
        return LOGGABLE;
    }

    public static void v(String message) {
        log(Log.VERBOSE, DEFAULT_TAG, message);
    }

    public static void v(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }

    public static void v(String tag, String message, Object... args) {
        log(Log.VERBOSE, tag, message, args);
    }

    public static void d(String message) {
        log(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void d(String tag, String message, Object... args) {
        log(Log.DEBUG, tag, message, args);
    }

    public static void i(String message) {
        log(Log.INFO, DEFAULT_TAG, message);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void i(String tag, String message, Object... args) {
        log(Log.INFO, tag, message, args);
    }

    public static void w(String message) {
        log(Log.WARN, DEFAULT_TAG, message);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    public static void w(String tag, String message, Object... args) {
        log(Log.WARN, tag, message, args);
    }

    public static void e(String message) {
        log(Log.ERROR, DEFAULT_TAG, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    public static void e(String tag, String message, Object... args) {
        log(Log.ERROR, tag, message, args);
    }

    /**
     * Reorders the arguments and passes no format arguments, so message goes through the formatter
     * alone.
     */
    public static void e(String tag, String message, Throwable throwable) {
        e(tag, throwable, message);
    }

    /**
     * The message is formatted first, then a newline and the stack trace are appended; a null
     * throwable adds nothing.
     */
    public static void e(String tag, Throwable throwable, String fmt, Object... args) {
        log(Log.ERROR, tag, FormatHelper.format(fmt, args)
                + (throwable != null ? "\n" + Log.getStackTraceString(throwable) : ""));
    }

    /**
     * Empty tag gives "Remix"; a tag already containing "Remix" is kept; "net" becomes
     * "Remix-net".
     */
    private static String getTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return DEFAULT_TAG;
        }
        if (tag.contains(DEFAULT_TAG)) {
            return tag;
        }
        return DEFAULT_TAG + "-" + tag;
    }

    private static void log(int logLevel, String tag, String message, Object... args) {
        // An empty message is skipped even if format arguments were given.
        if (!isLoggable() || TextUtils.isEmpty(message)) {
            return;
        }

        Log.println(logLevel, getTag(tag), FormatHelper.format(message, args));
    }

    public static String getFormattedStackTrace() {
        // A new Throwable captures the current call stack, including this method's own frames.
        Throwable t = new Throwable();
        return getFormattedStackTrace(t);
    }

    public static String getFormattedStackTrace(Throwable t) {
        StringBuilder sb = new StringBuilder();
        if (t != null) {
            StackTraceElement[] elements = t.getStackTrace();
            for (StackTraceElement se : elements) {
                // Stops at the first frame whose text starts with "android.", so only the frames
                // above the framework are kept; a null throwable gives "".
                if (se.toString().startsWith("android.")) {
                    break;
                }
                sb.append("\tat ");
                sb.append(se);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    public static String getMainThreadStacktrace() {
        // Reads the main thread's stack from whatever thread calls this, as a snapshot at that
        // moment.
        StackTraceElement[] elements = Looper.getMainLooper().getThread().getStackTrace();
        return buildString(elements);
    }

    /**
     * Lists every frame with no filtering, one "\tat frame" line each.
     */
    public static String buildString(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement se : elements) {
            sb.append("\tat ");
            sb.append(se);
            sb.append("\n");
        }
        return sb.toString();
    }

}
