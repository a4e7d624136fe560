/*
 * Executor for task listeners that adds no queue or thread hop, so a listener's exception
 * propagates to the caller of execute.
 */
package app.async;

import java.util.concurrent.Executor;

final class TaskExecutors {

    /**
     * Runs a listener at once, on the thread that reports the outcome.
     */
    static final Executor CALLBACK_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };
}
