// Stand-in for the gravity-engine analytics SDK (cn.gravity.android, not served by any Maven
// repository): the auto-track helper its build plugin calls on clicks, dialogs and tabs.
// Called members only; it records nothing and sends nothing.
package cn.gravity.android.aop;

public final class GravityEngineAutoTrackHelper {
  private GravityEngineAutoTrackHelper() {}

  public static void trackViewOnClick(android.view.View view) {}

  public static void trackViewOnClick(android.view.View view, String name) {}

  public static void trackDialog(android.content.DialogInterface dialog, int which) {}

  public static void trackRadioGroup(android.widget.RadioGroup group, int checkedId) {}

  public static void trackTabLayoutSelected(Object listener, Object tab) {}
}
