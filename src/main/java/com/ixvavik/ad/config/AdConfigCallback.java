package com.ixvavik.ad.config;

/**
 * 广告配置加载回调接口
 */
public interface AdConfigCallback {
    /**
     * 配置加载成功
     * @param configJson JSON格式的配置数据
     */
    void onSuccess(String configJson);

    /**
     * 配置加载失败
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void onFailed(int errorCode, String message);
}
