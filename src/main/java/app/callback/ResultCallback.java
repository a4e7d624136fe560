/*
 * Listener for a string message, a string error and a completion signal that carries no data.
 */
package app.callback;

/**
 * 回调接口
 */

public interface ResultCallback {
    void onMessage(String message);
    void onError(String error);
    void onComplete();
}
