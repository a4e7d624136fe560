/*
 * Declares a single callback that accepts a Task for further processing.
 */
package app.async;

interface TaskCallback {

    void submit(Task task);
}
