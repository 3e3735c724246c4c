/*
 * Starts a banner load by handing the Context and config to a BannerAdRequest built around this
 * loader. The loader is passed in the constructor, and a null Context skips the load without any
 * error or callback from this class.
 */
package ads.adapter;

import android.content.Context;

import base.AdLoaderBase;
import com.adsdk.bridge.core.internal.impl.BannerAdRequest;
import com.bytedance.msdk.adapter.ks.base.config.d_2;

/**
 * BannerLoader —— 工厂返回的具体 Loader 实现。
 * <p>
 * 直接继承 {@link AdLoaderBase}，在 {@code loadAd} 中创建第三方 SDK 请求并发起加载。
 */
public class BannerLoader extends AdLoaderBase {

    /**
     * 将 Context 与广告配置交给第三方 SDK 加载广告。
     *
     * @param activity 上下文。
     * @param config   广告加载配置。
     */
    @Override
    public void loadAd(Context activity,
            d_2 config) {
        // A null Context returns silently, so a caller waiting on a result from this loader gets
        // nothing.
        if (activity != null) {
            new BannerAdRequest(this).load(activity, config);
        }
    }
}
