// Stand-in for the gravity-engine analytics SDK's init callback (cn.gravity.android; the SDK is
// not served by any Maven repository).
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
  void onSuccess(JSONObject deviceInfo, JSONObject callbackInfo);

  void onFailed(String error, JSONObject callbackInfo);
}
