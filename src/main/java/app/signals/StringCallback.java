package app.signals;

/** String 值回调 */
public interface StringCallback {
    void onResult(String value);
}
