package app.async;

/**
 * Thrown by getResult of a failed task; the cause is the failure.
 */
class TaskException extends RuntimeException {
}
