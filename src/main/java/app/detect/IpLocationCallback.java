/*
 * One-method listener that receives an IpLocationResult; Kotlin callers can pass it as a lambda.
 */
package app.detect;

/** IP 定位成功回调（主线程） */
public interface IpLocationCallback {
    void onIpLocated(IpLocationResult result);
}
