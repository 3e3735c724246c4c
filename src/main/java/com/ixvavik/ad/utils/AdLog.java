/*
 * Wraps android.util.Log so that every call is dropped unless debug output has been switched on
 * through setDebug. Overloads without a tag log under the fixed tag SdkLog, and the others pass
 * the caller's tag through unchanged.
 */
package com.ixvavik.ad.utils;

import android.util.Log;

/**
 * 日志工具类 (用于 SDK 内部调试)
 * <p>
 * 在 SDK 内部替代 Android 原生的 Log 输出
 */
public final class AdLog {

    /**
     * 默认调试标签
     */
    private static final String DEFAULT_TAG = "SdkLog";
    /**
     * 控制日志开关
     */
    private static boolean sDebug = false;

    // ─── 快捷方法 ────────

    public static void d(String msg) {
        // sDebug starts false, so nothing is written until setDebug(true) is called. Each method
        // reads the flag at the moment it is called.
        if (sDebug) {
            Log.d(DEFAULT_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(DEFAULT_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(DEFAULT_TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(DEFAULT_TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            Log.w(tag, msg);
        }
    }

    /**
     * This is the only overload that forwards a Throwable, which lets Log print its stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (sDebug) {
            Log.e(tag, msg, tr);
        }
    }

    private AdLog() {
        // 禁止实例化
    }

    /**
     * 设置日志开关
     * @param debug 是否开启调试日志
     */
    public static void setDebug(boolean debug) {
        // This is static state shared by every caller in the process. It is not persisted, so it
        // is false again after each process start.
        sDebug = debug;
    }
}
