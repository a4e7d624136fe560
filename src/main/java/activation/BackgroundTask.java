/*
 * Single-method contract for the work that TaskRunner.run executes.
 */
package activation;

/**
 * Work that TaskRunner runs off the UI thread. The result goes to TaskCallback.onResult, an
 * exception to TaskCallback.onError.
 */
interface BackgroundTask {
	Object execute() throws Exception;
}
