/*
 * Ties a continuation to a result handler: submit runs a TaskRunnable for the task on the given
 * executor, and the cancel, fail and succeed callbacks each pass the outcome straight to the
 * result handler.
 */
package app.async;

import java.util.concurrent.Executor;

final class TaskWrapper implements CancelHandler, FailHandler, SuccessHandler, TaskCallback {

    private final Executor executor;
    /**
     * Package-private so TaskRunnable can apply it.
     */
    final Continuation continuation;
    private final ResultHandler resultHandler;

    public TaskWrapper(Executor executor, Continuation continuation, ResultHandler resultHandler) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void submit(Task task) {
        executor.execute(new TaskRunnable(this, task));
    }

    @Override
    public final void cancel() {
        resultHandler.setCanceled();
    }

    @Override
    public final void fail(Exception exception) {
        resultHandler.setException(exception);
    }

    @Override
    public final void succeed(Object object) {
        resultHandler.setResult(object);
    }
}
