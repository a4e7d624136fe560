/*
 * Action run by DialogOkListener after the OK button dismisses an error dialog.
 */
package activation;

public interface ConfirmCallback {
	void onConfirm();
}
