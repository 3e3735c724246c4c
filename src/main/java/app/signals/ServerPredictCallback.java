/*
 * Single-method interface, so callers can pass a lambda; check result for null before reading its
 * fields.
 */
package app.signals;

import app.predict.ServerPredictResult;

/** 预测结果回调（结果在主线程回调，失败为 null） */
public interface ServerPredictCallback {
    void onResult(ServerPredictResult result);
}
