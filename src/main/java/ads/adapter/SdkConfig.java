/*
 * Build constants; VERSION_NAME is what SdkAdapter returns for action 8101.
 */
package ads.adapter;

/**
 * 适配器构建常量。
 */
public final class SdkConfig {
    public static final String VERSION_NAME = "4.11.20.1.0";

    public static final String ADAPTER_PACKAGE = "com.bytedance.msdk.adapter.ks";

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
