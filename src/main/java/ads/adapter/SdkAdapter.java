/*
 * Answers host calls keyed by int action codes and owns one lazily created AdSdkManager for
 * initialisation and version queries. callFunction returns the adapter version, the SDK version,
 * or the settings info, and it can update settings, applying them only after the initialized flag
 * is true. initSdk calls init only while initialized is false. The flag changes only through
 * setInitialized, so init is repeated until something outside these methods sets it.
 */
package ads.adapter;

import android.content.Context;
import android.util.SparseArray;

import base.SdkAdapterBase;
import com.adsdk.bridge.core.internal.impl.AdSdkManager;
import util.TypeConverter;

/**
 * SDK 适配类。
 * <p>
 * 按动作码分发宿主的调用，并负责第三方 SDK 的初始化。
 * <ul>
 *   <li>{@link #callFunction}     —— 按 int 动作码分发调用。</li>
 *   <li>{@link #initSdk}          —— 第三方 SDK 初始化入口，已初始化时不再重复初始化。</li>
 *   <li>{@link #getSdkInstance}   —— 延迟单例管理第三方 SDK 操作句柄。</li>
 * </ul>
 */
public class SdkAdapter extends SdkAdapterBase {

    /**
     * 第三方 SDK 实例（延迟创建，双重校验锁保证线程安全）。
     */
    private volatile AdSdkManager sdkInstance;

    /**
     * 是否已完成初始化。
     */
    private volatile boolean initialized = false;

    /**
     * 统一分发入口。根据 {@code action} 执行对应操作。
     * <ul>
     *   <li>{@code 8101} → 返回适配器版本名 {@link SdkConfig#VERSION_NAME}</li>
     *   <li>{@code 8104} → 获取第三方 SDK 版本号，异常时返回 "0.0"</li>
     *   <li>{@code 8105} → 返回 {@code sdkSettings.getInfo()}</li>
     *   <li>{@code 8124} → 用参数 8517 更新设置，已初始化时立即应用</li>
     * </ul>
     * 其余 action 返回 null。
     *
     * @param action 动作码。
     * @param params 参数容器（键值对）。
     * @param type   期望返回类型。
     * @return 根据 action 返回对应类型的结果。
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T callFunction(int action, SparseArray<Object> params,
            Class<T> type) {
        // Returns the constant from SdkConfig, without touching the SDK instance.
        if (action == 8101) {
            return (T) SdkConfig.VERSION_NAME;
        } else if (action == 8104) {
            // Any Throwable, including one from creating the manager, is turned into the string
            // "0.0", so this action never throws.
            try {
                return (T) getSdkInstance().getSdkVersion();
            } catch (Throwable t) {
                return (T) "0.0";
            }
        } else if (action == 8105) {
            return (T) sdkSettings.getInfo();
        } else if (action == 8124) {
            // Reads key 8517 from params. A null params map throws here, before the settings are
            // touched.
            Object value = TypeConverter.convert(params.get(8517), Object.class, null);
            sdkSettings.update(value);
            // Before initialisation the new settings are only stored. applyConfig runs just once
            // initialized is true, so values set early depend on init to read them.
            if (initialized) {
                getSdkInstance().applyConfig();
            }
        }
        return null;
    }

    /**
     * 初始化第三方 SDK。
     * <p>
     * 同步块保证线程安全；若已初始化则直接调用 {@link #notifyInitSuccess()}。
     *
     * @param context 上下文。
     * @param config  初始化所需的配置。
     */
    @Override
    public void initSdk(Context context,
            com.bytedance.msdk.adapter.ks.base.config.e config) {
        // Locks on the class rather than the instance, so initSdk calls on all SdkAdapter objects
        // are serialised with each other.
        synchronized (SdkAdapter.class) {
            if (!initialized) {
                // This path never sets initialized itself. A second call before
                // setInitialized(true) calls init again rather than reporting success.
                getSdkInstance().init(context, this, config);
            } else {
                notifyInitSuccess();
            }
        }
    }

    /**
     * 获取第三方 SDK 操作句柄（延迟单例）。
     * <p>
     * 双重校验锁确保多线程下只创建一次。
     *
     * @return {@link AdSdkManager} 实例。
     */
    public AdSdkManager getSdkInstance() {
        // Double-checked creation: the volatile field makes a manager built by one thread visible
        // to others. The lock is on AdSdkManager.class, which is separate from the lock used by
        // initSdk.
        if (sdkInstance == null) {
            synchronized (AdSdkManager.class) {
                if (sdkInstance == null) {
                    sdkInstance = new AdSdkManager();
                }
            }
        }
        return sdkInstance;
    }

    /** 设置初始化状态。 */
    public void setInitialized(boolean initialized) {
        // This is the only writer of the flag, which controls both initSdk and whether action 8124
        // calls applyConfig.
        this.initialized = initialized;
    }
}
