/*
 * Starts a full-screen load by handing the Context and config to a FullScreenAdRequest constructed
 * with this loader. It extends AdLoaderBase directly rather than BaseLoader, and it ignores a null
 * Context.
 */
package ads.adapter;

import android.content.Context;

import base.AdLoaderBase;
import com.adsdk.bridge.core.internal.impl.FullScreenAdRequest;
import com.bytedance.msdk.adapter.ks.base.config.d_2;

/**
 * FullScreenLoader —— 工厂返回的具体 Loader 实现。
 * <p>
 * 直接继承 {@link AdLoaderBase}，重写 {@code loadAd} 将加载请求委托给第三方 SDK。
 */
public class FullScreenLoader extends AdLoaderBase {

    /**
     * 将 Context 与加载参数交给第三方 SDK 加载广告。
     *
     * @param activity 上下文（可为 null）。
     * @param config   广告加载配置。
     */
    @Override
    public void loadAd(Context activity,
            d_2 config) {
        // The null check is the only guard; the config is passed on as is, even when it is null.
        if (activity != null) {
            new FullScreenAdRequest(this).load(activity, config);
        }
    }
}
