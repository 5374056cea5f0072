package qsbk.app.utils;

/** The app's name for core's {@link qsbk.app.core.utils.WindowUtils}: one set of window helpers. */
public class WindowUtils extends qsbk.app.core.utils.WindowUtils {
}
