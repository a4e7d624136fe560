/*
 * Outcome sink for a Task, with one setter per way a task can end.
 */
package app.async;

/**
 * Receives the outcome of a task: one of result, exception or cancellation.
 */
interface ResultHandler {
    void setResult(Object result);
    void setException(Exception exception);
    void setCanceled();
}
