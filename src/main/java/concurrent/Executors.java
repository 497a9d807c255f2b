package concurrent;

import java.util.concurrent.Executor;

public class Executors {

    /** Returns an executor that runs each task on the calling thread. */
    public static Executor directExecutor() {
        return DirectExecutor.INSTANCE;
    }

    /**
     * Each call builds a new wrapper around delegate.
     */
    public static Executor sequentialExecutor(Executor delegate) {
        return new SequentialExecutor(delegate);
    }

    private enum DirectExecutor implements Executor {
        INSTANCE;

        @Override
        public void execute(Runnable command) {
            // Runs synchronously, so any exception from command reaches the caller of execute.
            command.run();
        }
    }

}
