package app.signals;

import app.predict.PredictResult2;

/** 预测结果回调（结果在主线程回调，失败为 null） */
public interface PredictCallback2 {
    void onResult(PredictResult2 result);
}
