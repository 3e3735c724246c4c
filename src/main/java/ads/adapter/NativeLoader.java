/*
 * Starts a native load by constructing a NativeAdRequest with this loader and calling load with
 * the Context and config. It extends AdLoaderBase directly, and a null Context skips it.
 */
package ads.adapter;

import android.content.Context;

import base.AdLoaderBase;
import com.adsdk.bridge.core.internal.impl.NativeAdRequest;
import com.bytedance.msdk.adapter.ks.base.config.d_2;

/**
 * NativeLoader —— 工厂返回的具体 Loader 实现。
 * <p>
 * 直接继承 {@link AdLoaderBase}，重写 {@code loadAd} 将加载请求委托给第三方 SDK。
 */
public class NativeLoader extends AdLoaderBase {

    /**
     * 将 Context 与广告配置交给第三方 SDK 加载广告。
     *
     * @param activity 上下文。
     * @param config   广告加载配置。
     */
    @Override
    public void loadAd(Context activity,
            d_2 config) {
        // Returns quietly on a null Context; no failure is reported from here.
        if (activity != null) {
            new NativeAdRequest(this).load(activity, config);
        }
    }
}
