/*
 * Single-method callback that receives a request's response string.
 */
package app.predict;

public interface ResultCallback {
    void onResult(String response);
}
