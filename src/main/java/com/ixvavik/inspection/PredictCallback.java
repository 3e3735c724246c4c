package com.ixvavik.inspection;

/**
 * 风控预测回调
 */
public interface PredictCallback {

    /**
     * 预测完成回调
     *
     * @param result 预测结果，可能为 null
     */
    void onResult(PredictResult result);
}
