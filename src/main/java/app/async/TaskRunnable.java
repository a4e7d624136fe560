/*
 * Applies the wrapper's continuation to a task's result and routes the outcome: thrown exceptions
 * become a failure or cancellation on the wrapper, and a returned task gets the wrapper as its
 * listener.
 */
package app.async;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class TaskRunnable implements Runnable {

    private final TaskWrapper wrapper;
    private final Task task;

    TaskRunnable(TaskWrapper wrapper, Task task) {
        this.wrapper = wrapper;
        this.task = task;
    }

    @Override
    public final void run() {
        Task finalTask;
        try {
            finalTask = wrapper.continuation.apply(this.task.getResult());
        } catch (TaskException e) {
            // A wrapped Exception cause is reported unwrapped; a null or non-Exception cause
            // reports the TaskException itself.
            Throwable cause = e.getCause();
            if (cause instanceof Exception)
                wrapper.fail((Exception) cause);
            else
                wrapper.fail(e);
            return;
        } catch (CancellationException e) {
            wrapper.cancel();
            return;
        } catch (Exception e) {
            wrapper.fail(e);
            return;
        }

        // A null continuation result becomes a failure rather than throwing later when the
        // listeners are added.
        if (finalTask == null) {
            wrapper.fail(new NullPointerException("Continuation returned null"));
            return;
        }

        // Forward the outcome of the continuation's task to the wrapper
        final Executor executor = TaskExecutors.CALLBACK_EXECUTOR;
        finalTask.addSuccessListener(executor, wrapper);
        finalTask.addFailureListener(executor, wrapper);
        finalTask.addCancelListener(executor, wrapper);
    }
}
