/*
 * Starts an interstitial load by building an InterstitialAdRequest around this loader and passing
 * it the Context and config. When the Context is null, nothing happens.
 */
package ads.adapter;

import android.content.Context;

import com.adsdk.bridge.core.internal.impl.InterstitialAdRequest;
import com.bytedance.msdk.adapter.ks.base.config.d_2;

/**
 * InterstitialLoader —— 工厂返回的具体 Loader 实现。
 * <p>
 * 重写 {@code loadAd}，将广告加载请求委托给第三方 SDK 执行。
 */
public class InterstitialLoader extends BaseLoader {

    /**
     * 将 Context 与广告配置交给第三方 SDK 加载广告。
     *
     * @param activity 上下文（可为 null）。
     * @param config   广告加载所需的参数与配置。
     */
    @Override
    public void loadAd(Context activity,
            d_2 config) {
        // Each call creates its own request, so nothing stops two overlapping loads on the same
        // loader.
        if (activity != null) {
            new InterstitialAdRequest(this).load(activity, config);
        }
    }
}
