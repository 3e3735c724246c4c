package app.res;

public final class BuildConfig {
  public static final String applicationId = "com.example.demoapp";
  public static final String buildType = "release";
  public static final int versionCode = 110;
  public static final String versionName = "1.0.0";
  public static final boolean isDebug = false;
  // 渠道名
  public static final String channel = "baidu";
}
