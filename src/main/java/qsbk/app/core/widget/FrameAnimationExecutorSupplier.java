/*
 * Supplies a Fresco decode executor for frame animations; every other executor kind returns null,
 * and FrameAnimationFactory only asks for forDecode().
 */
package qsbk.app.core.widget;

import android.os.Process;

import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FrameAnimationExecutorSupplier implements ExecutorSupplier {

    private final ExecutorService mDecodeExecutor;

    public FrameAnimationExecutorSupplier() {
        // Uses at least 4 core threads, and more on devices with more cores; for example, 8 cores
        // give 8 core threads and a maximum of 200.
        int cpu = Math.max(4, Runtime.getRuntime().availableProcessors());
        // Tasks that wait for a thread go into an unbounded deque, and the threads run at
        // background priority under the given name.
        mDecodeExecutor = new ThreadPoolExecutor(
                cpu,
                cpu * 25,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDecodeExecutor", true),
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
    }

    @Override
    public ExecutorService forDecode() {
        return mDecodeExecutor;
    }

    @Override
    public Executor forBackgroundTasks() {
        return null;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return null;
    }

    @Override
    public Executor forLocalStorageRead() {
        return null;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return null;
    }

    @Override
    public Executor forThumbnailProducer() {
        return null;
    }

    @Override
    public ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
        return null;
    }
}
