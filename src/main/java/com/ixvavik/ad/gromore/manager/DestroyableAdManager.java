package com.ixvavik.ad.gromore.manager;

/**
 * 可销毁广告管理器接口
 * <p>
 * 定义了广告销毁的标准方法。
 * </p>
 */
public interface DestroyableAdManager {
    /**
     * 销毁广告实现方法
     * <p>
     * 实现此方法来销毁其广告和相关资源。
     * </p>
     */
    void destoryAd();
}
