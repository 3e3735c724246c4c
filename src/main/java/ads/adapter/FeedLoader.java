/*
 * Starts a feed load by building a FeedAdRequest with this loader and calling load with the
 * Context and config. A null Context skips the request.
 */
package ads.adapter;

import android.content.Context;

import com.adsdk.bridge.core.internal.impl.FeedAdRequest;
import com.bytedance.msdk.adapter.ks.base.config.d_2;

/**
 * FeedLoader —— 工厂返回的具体 Loader 实现。
 * <p>
 * 重写 {@code loadAd}，将 Context 与广告配置交给第三方 SDK 加载广告。
 */
public class FeedLoader extends BaseLoader {

    /**
     * 将 Context 与广告配置交给第三方 SDK 加载广告。
     *
     * @param activity 上下文。
     * @param config   广告加载配置。
     */
    @Override
    public void loadAd(Context activity,
            d_2 config) {
        // With a null Context the method returns without any signal to the caller.
        if (activity != null) {
            new FeedAdRequest(this).load(activity, config);
        }
    }
}
