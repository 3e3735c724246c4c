/*
 * Starts a reward load by building a RewardAdRequest around this loader and passing the Context
 * and config to it. A null Context makes the call a no-op.
 */
package ads.adapter;

import android.content.Context;

import com.adsdk.bridge.core.internal.impl.RewardAdRequest;
import com.bytedance.msdk.adapter.ks.base.config.d_2;

/**
 * RewardLoader —— 工厂返回的具体 Loader 实现。
 * <p>
 * 重写 {@code loadAd}，将广告加载请求委托给第三方 SDK 执行。
 */
public class RewardLoader extends BaseLoader {

    /**
     * 将 Context 与广告配置交给第三方 SDK 加载广告；Context 为 null 时不做任何事。
     *
     * @param activity 上下文。
     * @param config   广告加载所需的参数与配置。
     */
    @Override
    public void loadAd(Context activity,
            d_2 config) {
        // The loader itself goes to the request, so results reach this object through whatever the
        // base class offers.
        if (activity != null) {
            new RewardAdRequest(this).load(activity, config);
        }
    }
}
