/*
 * Executor whose mode picks the thread: mode 0 runs each task at once on the caller's thread, and
 * any other mode hands it to TaskRunner's shared background executor.
 */
package app.loader;

import java.util.concurrent.Executor;

public final class SwitchingExecutor implements Executor {
    public final int mode;
    public SwitchingExecutor(int mode) { this.mode = mode; }

    @Override
    public final void execute(Runnable r) {
        switch (mode) {
            case 0:
                r.run();
                break;
            default:
                tasks.TaskRunner.getInstance().delegate.backgroundExecutor.execute(r);
                break;
        }
    }
}
