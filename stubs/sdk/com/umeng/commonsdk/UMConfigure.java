// Stand-in for the Umeng analytics SDK's configuration entry (com.umeng.commonsdk.UMConfigure;
// Umeng is not served by any Maven repository). Called members only. It sends nothing: each call
// is kept in memory (RECORDED) so a test can see what the app handed to Umeng.
package com.umeng.commonsdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;

  /** True once init has run. */
  public static boolean isInit = false;

  public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());

  public static void preInit(Context context, String appKey, String channel) {
    RECORDED.add("preInit:" + appKey);
  }

  public static void submitPolicyGrantResult(Context context, boolean granted) {
    RECORDED.add("submitPolicyGrantResult:" + granted);
  }

  public static void init(Context context, String appKey, String channel, int deviceType,
      String pushSecret) {
    RECORDED.add("init:" + appKey);
    isInit = true;
  }

  /**
   * Only recorded here, while the SDK turns its own log output on or off.
   */
  public static void setLogEnabled(boolean enabled) {
    RECORDED.add("setLogEnabled:" + enabled);
  }
}
