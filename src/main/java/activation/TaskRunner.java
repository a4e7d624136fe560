/*
 * Pairs a one-thread executor with a main-looper Handler. run wraps the task and callback in a
 * TaskJob for the executor. The job executes the task and posts a ResultDelivery, which calls
 * exactly one of the callback's methods on the UI thread.
 */
package activation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs database tasks one after another on a background thread and hands their result or
 * exception to the callback on the UI thread.
 */
class TaskRunner {

	/**
	 * A single thread, so tasks never overlap and finish in the order run was called.
	 */
	static final Executor executor = Executors.newSingleThreadExecutor();
	static final Handler handler = new Handler(Looper.getMainLooper());

	static void run(BackgroundTask task, TaskCallback callback) {
		executor.execute(new TaskJob(task, callback));
	}

	/**
	 * Runs on the background thread and posts the outcome to the UI thread.
	 */
	static class TaskJob implements Runnable {
		final BackgroundTask task;
		final TaskCallback callback;

		TaskJob(BackgroundTask task, TaskCallback callback) {
			this.task = task;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				Object result = task.execute();
				handler.post(new ResultDelivery(callback, result, null));
			} catch (Exception e) {
				// Only Exception is caught here; the failure travels as error with a null result,
				// and ResultDelivery tests error first.
				handler.post(new ResultDelivery(callback, null, e));
			}
		}
	}

	/**
	 * Runs on the UI thread: onError when the task threw, else onResult.
	 */
	static class ResultDelivery implements Runnable {
		final TaskCallback callback;
		final Object result;
		final Exception error;

		ResultDelivery(TaskCallback callback, Object result, Exception error) {
			this.callback = callback;
			this.result = result;
			this.error = error;
		}

		@Override
		public void run() {
			if (error != null)
				callback.onError(error);
			else
				callback.onResult(result);
		}
	}
}
