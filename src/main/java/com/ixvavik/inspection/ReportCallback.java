package com.ixvavik.inspection;

/**
 * 风控协议信号上报回调
 */
public interface ReportCallback {

    /**
     * 上报完成回调
     *
     * @param success true=上报成功, false=跳过或失败
     * @param message 结果描述信息
     */
    void onComplete(boolean success, String message);
}
