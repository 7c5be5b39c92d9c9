// Stand-in for the app's private executor SDK (app.cytavel.executor, not served): the shared
// thread pools the app hands background work to, one for CPU work and one for I/O.
package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DispatcherExecutor {

    private static final ExecutorService CPU =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    private DispatcherExecutor() {
    }

    public static ExecutorService getExecutor() {
        return CPU;
    }

    public static ExecutorService getIOExecutor() {
        return IO;
    }
}
