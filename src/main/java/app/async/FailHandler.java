/*
 * Receives the exception that made a Task fail.
 */
package app.async;

interface FailHandler {
    void fail(Exception exception);
}
