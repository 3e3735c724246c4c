// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
// BaiduNativeManager: a feed load returns one ready response a moment later.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg, NativeResponse response);

        void onNoAd(int code, String msg, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    public void setAppSid(String appSid) {
    }

    /**
     * Ignores the request and always answers with one ready response; the SDK can report onNoAd or
     * onNativeFail instead.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        NativeResponse response = context -> true;
        StubAds.later(() -> listener.onNativeLoad(Collections.singletonList(response)));
    }
}
