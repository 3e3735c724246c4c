// Stand-in for the Umeng SDK's device-id helper (com.umeng.commonsdk.statistics.common.DeviceConfig;
// Umeng is not served by any Maven repository). Called members only. The OAID comes from a phone
// vendor's identifier service, which this machine does not have, so there is none: "".
package com.umeng.commonsdk.statistics.common;

import android.content.Context;

public class DeviceConfig {
  public static String getOaid(Context context) {
    return "";
  }
}
