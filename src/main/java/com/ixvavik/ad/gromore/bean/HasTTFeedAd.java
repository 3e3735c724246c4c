/*
 * Contract for any object that carries an SDK TTFeedAd it can swap.
 */
package com.ixvavik.ad.gromore.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public interface HasTTFeedAd {
    TTFeedAd getTTFeedAd();

    void setTTFeedAd(TTFeedAd ttFeedAd);
}
