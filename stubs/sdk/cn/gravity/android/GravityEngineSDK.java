// Stand-in for the gravity-engine analytics SDK (cn.gravity.android.GravityEngineSDK; the SDK is
// not served by any Maven repository). Called members only. It sends nothing: each call is kept
// in memory (RECORDED, newest last) so a test can see what the app handed to analytics.
package cn.gravity.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

public class GravityEngineSDK {
  public enum AutoTrackEventType { APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN }

  /** Every call made on the SDK, as "method" or "method:event name". */
  public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());

  private final Context context;

  private GravityEngineSDK(Context context) {
    this.context = context;
  }

  public static void enableTrackLog(boolean enable) {
    RECORDED.add("enableTrackLog");
  }

  public static GravityEngineSDK setupAndStart(GEConfig config) {
    RECORDED.add("setupAndStart:" + config.appKey);
    return new GravityEngineSDK(config.context);
  }

  public void enableAutoTrack(List<AutoTrackEventType> types) {
    RECORDED.add("enableAutoTrack:" + types);
  }

  public void initialize(String appKey, String clientId, String userName, String channel,
      InitializeCallback callback, boolean asyncInit) {
    RECORDED.add("initialize:" + appKey);
    if (callback != null) callback.onSuccess(new JSONObject(), new JSONObject());
  }

  public void user_set(JSONObject properties) {
    RECORDED.add("user_set:" + properties);
  }

  public void trackLoginEvent() {
    RECORDED.add("trackLoginEvent");
  }

  public void flush() {
    RECORDED.add("flush");
  }

  /**
   * Only the event name is kept here; the properties, which the SDK sends with the event, are
   * dropped.
   */
  public void track(String eventName, JSONObject properties) {
    RECORDED.add("track:" + eventName);
  }

  public void trackAdClickEvent(String adUnionType, String placementId, String adSourceId,
      String adType, String adnType, float ecpm) {
    RECORDED.add("trackAdClickEvent:" + placementId);
  }

  public void trackAdLoadEvent(String adUnionType, String placementId, String adSourceId,
      String adType, String adnType) {
    RECORDED.add("trackAdLoadEvent:" + placementId);
  }

  public void trackAdShowEvent(String adUnionType, String placementId, String adSourceId,
      String adType, String adnType, float ecpm) {
    RECORDED.add("trackAdShowEvent:" + placementId);
  }

  public void trackAdSkipEvent(String adUnionType, String placementId, String adSourceId,
      String adType, String adnType, float ecpm) {
    RECORDED.add("trackAdSkipEvent:" + placementId);
  }

  public void trackAdPlayStartEvent(String adUnionType, String placementId, String adSourceId,
      String adType, String adnType, float ecpm) {
    RECORDED.add("trackAdPlayStartEvent:" + placementId);
  }

  public void trackAdPlayEndEvent(String adUnionType, String placementId, String adSourceId,
      String ritType, String sdkName, float ecpm, int duration, boolean isRewardValid) {
    RECORDED.add("trackAdPlayEndEvent:" + placementId);
  }
}
