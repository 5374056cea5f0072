package qsbk.app.utils;

/**
 * The app's name for core's {@link qsbk.app.core.utils.rx.SchedulerUtils}: the same schedulers
 * under two names.
 */
public class SchedulerUtils extends qsbk.app.core.utils.rx.SchedulerUtils {
}
