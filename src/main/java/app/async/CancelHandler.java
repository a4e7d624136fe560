/*
 * Receives the notice that a Task was canceled.
 */
package app.async;

interface CancelHandler {
    void cancel();
}
