// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
// Helper of the stand-in: the placeholder ad view (a solid shape with the word 广告) and the delayed callbacks.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class StubAds {
    static final long DELAY_MS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void later(Runnable r) {
        MAIN.postDelayed(r, DELAY_MS);
    }

    static void later(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    static View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        return view;
    }
}
