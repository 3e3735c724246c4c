/*
 * Supplies two identifiers, each held in a static volatile field after the first lookup, behind a
 * double-checked lock on the class. The app-level UUID is read from the private preferences file
 * inspection_identity. If it is missing, it is generated with UUID.randomUUID and saved there. The
 * device ID comes from Settings.Secure ANDROID_ID. An empty value or one fixed value is turned
 * into an empty string, and that empty string is also cached.
 */
package inspection;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 巡检 ID 提供者。
 * <p>
 * 提供两个独立 ID：
 * <ul>
 *   <li><b>uuid</b> — App 级唯一标识，首次启动生成并持久化</li>
 *   <li><b>androidId</b> — 设备级标识（Android ID）</li>
 * </ul>
 */
public abstract class DeviceIdProvider {

    /**
     * Null or empty until getUuid fills it. It is volatile so the unlocked fast-path read sees a
     * value written inside the lock.
     */
    public static volatile String cachedUuid;
    /**
     * Null means no lookup has run yet. An empty string means the lookup ran and found nothing
     * usable.
     */
    public static volatile String cachedAndroidId;

    /**
     * 获取 App 级唯一标识。
     * <p>
     * 首次调用时生成 UUID 并写入 SharedPreferences，之后直接读取缓存。
     *
     * @param context 上下文
     * @return App 级唯一 UUID 字符串
     */
    public static String getUuid(Context context) {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        synchronized (DeviceIdProvider.class) {
            // Rechecked inside the lock so two threads that both passed the first check do not
            // generate two different UUIDs.
            if (!TextUtils.isEmpty(cachedUuid)) {
                return cachedUuid;
            }

            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences("inspection_identity", Context.MODE_PRIVATE);
            String saved = prefs.getString("uuid", null);

            if (!TextUtils.isEmpty(saved)) {
                cachedUuid = saved;
            } else {
                cachedUuid = UUID.randomUUID().toString();
                // apply writes in the background, but the cache is already set, so later calls in
                // this process return the same value.
                prefs.edit().putString("uuid", cachedUuid).apply();
                InspectionLog.debug("InspectionIdProvider", "首次启动生成 uuid: " + cachedUuid);
            }
        }
        return cachedUuid;
    }

    /**
     * 获取设备级标识（Android ID）。
     * <p>
     * 从系统 Settings.Secure 读取。
     *
     * @param context 上下文
     * @return Android ID 字符串，获取失败返回空串
     */
    public static String getAndroidId(Context context) {
        if (cachedAndroidId != null) {
            return cachedAndroidId;
        }

        synchronized (DeviceIdProvider.class) {
            if (cachedAndroidId != null) {
                return cachedAndroidId;
            }
            String androidId = null;
            try {
                androidId = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                // A fixed value is treated the same as an empty result and discarded.
                if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                    androidId = null;
                }
            } catch (Exception e) {
                InspectionLog.warn("InspectionIdProvider", "获取 Android ID 失败: " + e.getMessage());
                androidId = null;
            }
            // An empty string, not null, is cached, so the fast path returns it and the lookup is
            // never repeated.
            cachedAndroidId = androidId != null ? androidId : "";
        }
        return cachedAndroidId;
    }
}
