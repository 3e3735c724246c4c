package com.ixvavik.ad.config;

/**
 * 配置提供者接口
 */
@Deprecated
public interface AdConfigProvider {
}
