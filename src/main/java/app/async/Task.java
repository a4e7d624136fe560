/*
 * Asynchronous operation contract: listeners are registered per outcome, each with the executor
 * that will run it, and getResult returns the result object.
 */
package app.async;

import java.util.concurrent.Executor;

/**
 * An operation whose outcome is reported to listeners run on the given executor.
 */
interface Task {

    Object getResult();

    void addSuccessListener(Executor executor, SuccessHandler handler);

    void addFailureListener(Executor executor, FailHandler handler);

    void addCancelListener(Executor executor, CancelHandler handler);
}
