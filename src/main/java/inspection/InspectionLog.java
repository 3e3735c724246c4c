/*
 * Static log gate: every method forwards to android.util.Log only while enabled is true, so
 * nothing is logged until some code sets the flag.
 */
package inspection;

import android.util.Log;

public abstract class InspectionLog {
    public static volatile boolean enabled;

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    /**
     * Always uses the fixed tag RiskEnvCollector instead of a caller-supplied tag.
     */
    public static void warnWithException(String message, Exception e) {
        if (enabled) {
            Log.w("RiskEnvCollector", message, e);
        }
    }

}
