package qsbk.app.utils;

/**
 * The app's name for core's {@link qsbk.app.core.utils.TimeDelta}: the same stopwatch under two
 * names.
 */
public class TimeDelta extends qsbk.app.core.utils.TimeDelta {
}
