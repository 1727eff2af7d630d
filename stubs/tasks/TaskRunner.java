/*
 * Gives one shared instance whose delegate runs tasks on two daemon threads.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the library's shared task executors: one background pool of daemon threads. */
public final class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();
    public final Delegate delegate = new Delegate();

    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public static final class Delegate {
        public final Executor backgroundExecutor = Executors.newFixedThreadPool(2, runnable -> {
            Thread thread = new Thread(runnable, "background");
            thread.setDaemon(true);
            return thread;
        });
    }
}
