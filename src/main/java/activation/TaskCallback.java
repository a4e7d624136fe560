/*
 * UI-thread half of TaskRunner: ResultDelivery calls exactly one of these per task.
 */
package activation;

/**
 * Receives the outcome of a BackgroundTask on the UI thread.
 */
interface TaskCallback {
	void onResult(Object result);

	void onError(Exception e);
}
