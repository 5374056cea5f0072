package qsbk.app.utils;

/**
 * The app's name for core's {@link qsbk.app.core.utils.rx.SchedulerUtils}: the same schedulers
 * under two names.
 */
public class SchedulerUtils extends qsbk.app.core.utils.rx.SchedulerUtils {

    /** The app's callers give the task first, then the delay in milliseconds. */
    public static io.reactivex.disposables.Disposable runInMainDelay(Runnable runnable, long delay) {
        return runInMainDelay(delay, runnable);
    }
}
