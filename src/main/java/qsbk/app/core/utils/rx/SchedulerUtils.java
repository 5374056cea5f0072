/*
 * Wraps RxJava schedulers so a caller can run a Runnable on the I/O, computation, new-thread,
 * Android main-thread or single-thread scheduler, either at once or after a delay in milliseconds.
 * Each method calls scheduleDirect and returns its Disposable, which the caller can dispose to
 * cancel a task that has not yet run. The class keeps no state of its own, so calls do not depend
 * on one another or on their order.
 */
package qsbk.app.core.utils.rx;

import java.util.concurrent.TimeUnit;

public class SchedulerUtils {

    public static io.reactivex.disposables.Disposable runInIOThread(Runnable runnable) {
        return io.reactivex.schedulers.Schedulers.io().scheduleDirect(runnable);
    }

    /**
     * The delay is in milliseconds; for example, 500 runs the task about half a second later on an
     * I/O thread.
     */
    public static io.reactivex.disposables.Disposable runInIOThreadDelay(long delay, Runnable
            runnable) {
        return io.reactivex.schedulers.Schedulers.io().scheduleDirect(runnable, delay, TimeUnit
                .MILLISECONDS);
    }

    public static io.reactivex.disposables.Disposable runInComputeThread(Runnable runnable) {
        return io.reactivex.schedulers.Schedulers.computation().scheduleDirect(runnable);
    }

    public static io.reactivex.disposables.Disposable runInComputeThreadDelay(long delay,
                                                                              Runnable runnable) {
        return io.reactivex.schedulers.Schedulers.computation().scheduleDirect(runnable, delay,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Each call starts a fresh thread rather than taking one from a pool.
     */
    public static io.reactivex.disposables.Disposable runInNewThread(Runnable runnable) {
        return io.reactivex.schedulers.Schedulers.newThread().scheduleDirect(runnable);
    }

    public static io.reactivex.disposables.Disposable runInNewThreadDelay(long delay,
                                                                          Runnable runnable) {
        return io.reactivex.schedulers.Schedulers.newThread().scheduleDirect(runnable, delay,
                TimeUnit.MILLISECONDS);
    }

    /**
     * The task is posted to the main looper rather than run inline, even when the caller is
     * already on the main thread.
     */
    public static io.reactivex.disposables.Disposable runInMain(Runnable runnable) {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }

    public static io.reactivex.disposables.Disposable runInMainDelay(long delay, Runnable runnable) {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(runnable,
                delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The single scheduler is backed by one thread, so tasks queued here run one after another in
     * the order they were submitted.
     */
    public static io.reactivex.disposables.Disposable runInSingle(Runnable runnable) {
        return io.reactivex.schedulers.Schedulers.single().scheduleDirect(runnable);
    }

    public static io.reactivex.disposables.Disposable runInSingleDelay(long delay, Runnable
            runnable) {
        return io.reactivex.schedulers.Schedulers.single().scheduleDirect(runnable, delay,
                TimeUnit.MILLISECONDS);
    }
}
