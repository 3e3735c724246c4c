package com.ixvavik.ad.config;

/**
 * 配置模块占位类。
 */
public final class ConfigPlaceholder {
}
