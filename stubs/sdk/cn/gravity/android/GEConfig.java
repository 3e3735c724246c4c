// Stand-in for the gravity-engine analytics SDK's configuration (cn.gravity.android.GEConfig; the
// SDK is not served by any Maven repository). Called members only; it holds the values given.
package cn.gravity.android;

import android.content.Context;

public class GEConfig {
  final Context context;
  final String appKey;

  private GEConfig(Context context, String appKey) {
    this.context = context;
    this.appKey = appKey;
  }

  public static GEConfig getInstance(Context context, String appKey) {
    return new GEConfig(context, appKey);
  }

  /**
   * Flags are dropped here; the SDK's config applies them.
   */
  public GEConfig setMultiProcess(boolean multiProcess) {
    return this;
  }

  public GEConfig enableAndroidId(boolean enable) {
    return this;
  }

  public GEConfig enableOAID(boolean enable) {
    return this;
  }
}
