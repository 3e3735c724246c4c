/*
 * Receives a feature upload's outcome as a success flag and an error message.
 */
package app.signals;

/** 特征上报完成回调 */
public interface CompletionCallback {
    void onComplete(boolean success, String error);
}
