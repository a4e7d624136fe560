/*
 * Receives the result object of a Task that succeeded.
 */
package app.async;

interface SuccessHandler {
    void succeed(Object object);
}
