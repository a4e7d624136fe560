/*
 * Chaining step: apply receives a finished result and may throw instead of returning a task.
 */
package app.async;

/**
 * Turns the result of one task into the next task.
 */
interface Continuation {
    Task apply(Object result) throws Exception;
}
