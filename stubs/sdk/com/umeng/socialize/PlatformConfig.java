// Stand-in for the Umeng share SDK's platform settings (com.umeng.socialize.PlatformConfig; Umeng
// is not served by any Maven repository). Called members only; it keeps the values given and
// sends nothing.
package com.umeng.socialize;

public class PlatformConfig {
  public static String weixinAppId;
  public static String wxFileProvider;

  /**
   * Drops appSecret here, while the SDK keeps it with the app id.
   */
  public static void setWeixin(String appId, String appSecret) {
    weixinAppId = appId;
  }

  public static void setWXFileProvider(String authority) {
    wxFileProvider = authority;
  }
}
