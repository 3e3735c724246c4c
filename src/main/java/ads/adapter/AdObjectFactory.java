/*
 * Builds the object a caller asks for by numeric type code: applyFunction maps 10000 to a new
 * SdkAdapter and 20001–20007 to a new loader per ad format. Each call makes a fresh instance, so
 * nothing is shared between results. The SparseArray and Class arguments are ignored, and get()
 * always returns null.
 */
package ads.adapter;

import android.util.SparseArray;

import com.bytedance.msdk.adapter.ks.base.proto.a_2;

/**
 * AdObjectFactory —— 广告对象工厂。
 * <p>
 * 根据类型编号创建对应的适配对象：
 * <ul>
 *   <li>{@code 10000} → {@link SdkAdapter}</li>
 *   <li>{@code 20001} → {@link RewardLoader}</li>
 *   <li>{@code 20002} → {@link InterstitialLoader}</li>
 *   <li>{@code 20003} → {@link FullScreenLoader}</li>
 *   <li>{@code 20004} → {@link NativeLoader}</li>
 *   <li>{@code 20005} → {@link DrawLoader}</li>
 *   <li>{@code 20006} → {@link FeedLoader}</li>
 *   <li>{@code 20007} → {@link BannerLoader}</li>
 * </ul>
 */
public class AdObjectFactory extends a_2 {

    /**
     * 对象创建入口。
     *
     * @param adType 类型编号。
     * @param p      附加参数容器（本实现未使用）。
     * @param type   期望返回的对象类型。
     * @return 与 {@code adType} 对应的实例；未识别的类型返回 null。
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T applyFunction(int adType, SparseArray<Object> p,
            Class<T> type) {
        // Stays null when no branch matches, so any code outside 10000 and 20001–20007 yields null
        // rather than an exception.
        T ret = null;
        if (adType == 10000) {
            // The cast to T is unchecked, so asking for a Class that does not match the created
            // object only fails where the caller assigns the result. For example, code 20007 with
            // String.class throws ClassCastException there.
            ret = (T) new SdkAdapter();
        } else if (adType == 20001) {
            ret = (T) new RewardLoader();
        } else if (adType == 20002) {
            ret = (T) new InterstitialLoader();
        } else if (adType == 20003) {
            ret = (T) new FullScreenLoader();
        } else if (adType == 20004) {
            ret = (T) new NativeLoader();
        } else if (adType == 20005) {
            ret = (T) new DrawLoader();
        } else if (adType == 20006) {
            ret = (T) new FeedLoader();
        } else if (adType == 20007) {
            ret = (T) new BannerLoader();
        }
        return ret;
    }

    /**
     * Always returns null and builds no parameter container.
     */
    @Override
    public SparseArray<Object> get() {
        return null;
    }
}
