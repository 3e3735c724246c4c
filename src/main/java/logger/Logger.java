/*
 * Static wrapper over android.util.Log that writes at verbose, debug, info, warn, error or assert
 * priority, only while logging is enabled. Most levels offer one variant taking a tag and one
 * using the shared default tag. All levels except assert also have Formatted variants that run
 * String.format first. The on/off switch and the default tag are static fields shared by every
 * caller, and configure changes both together.
 */
package logger;

import android.util.Log;

public class Logger {
    /**
     * Checked by every output method before calling Log. False suppresses all output.
     */
    private static boolean enabled = true;
    /**
     * Tag used by every method without a tag parameter. It stays KLog until configure replaces it.
     */
    private static String defaultTag = "KLog";

    public static void warnFormatted(final String tag, String message, final Object... args) {
        if(enabled)
            Log.w(tag, formatMessage(message, args));
    }

    public static void warnFormat(String message, Object... args)
    {
        warnFormatted(defaultTag, message, args);
    }

    /**
     * The XML is not reformatted; it is logged as-is at debug priority.
     */
    public static void debugXml(String xml)
    {
        debugLog(defaultTag, xml);
    }

    public static void debugXmlTagged(String tag, String xml)
    {
        debugLog(tag, xml);
    }

    public static void assertDefault(String message)
    {
        assertLog(defaultTag, message);
    }

    public static void assertLog(final String tag, String message)
    {
        if(enabled) Log.println(Log.ASSERT, tag, message);
    }

    public static void debugDefault(String message)
    {
        debugLog(defaultTag, message);
    }

    public static void debugLog(final String tag, String message)
    {

        if(enabled) Log.d(tag, message);
    }

    public static void debugFormatted(final String tag, final String message, final Object... args) {
        if(enabled) Log.d(tag, formatMessage(message, args));
    }

    public static void debugFormat(String message, Object... args)
    {
        debugFormatted(defaultTag, message, args);
    }

    public static void errorDefault(final String message) {
        errorLog(defaultTag, message);
    }

    public static void errorLog(String tag, String message) {
        if(enabled) Log.e(tag, message);
    }

    public static void errorFormatted(final String tag, final String message, final Object... args) {
        if(enabled) Log.e(tag, formatMessage(message, args));
    }

    public static void errorFormat(final String message, final Object... args) {
        errorFormatted(defaultTag, message, args);
    }

    /**
     * Joins path and message with ": ", so path "Main" and message "start" log "Main: start" at
     * debug priority under the default tag.
     */
    public static void debugWithPath(String path,String message)
    {
        StringBuilder builder=new StringBuilder();
        builder.append(path);
        builder.append(": ");
        builder.append(message);
        debugLog(defaultTag, builder.toString());
    }

    /**
     * Same joining as debugWithPath, but under the given tag.
     */
    public static void debugWithPathTagged(String tag,String path,String message)
    {
        StringBuilder builder=new StringBuilder();
        builder.append(path);
        builder.append(": ");
        builder.append(message);
        debugLog(tag, builder.toString());
    }

    /**
     * Shared by every Formatted method, so all of them apply the same argument and failure rules.
     */
    private static String formatMessage(final String message, final Object... args) {
        String formattedMessage = message;
        // With null or zero args the message is returned untouched, so a literal % in a plain
        // message never reaches String.format.
        if (args != null && args.length != 0) {
            // A format failure, such as a pattern needing more arguments than given, is swallowed
            // and the raw message is logged instead.
            try {
                formattedMessage = String.format(message, args);
            } catch (final Exception ex) {

            }
        }
        return formattedMessage;
    }

    public static void infoDefault(String message)
    {
        infoLog(defaultTag,message);
    }

    public static void infoLog(final String tag, String  message)
    {
        if(enabled) Log.i(tag,message);
    }

    public static void infoFormatted(final String tag, final String message, final Object... args) {
        if(enabled) Log.i(tag, formatMessage(message, args));
    }

    public static void infoFormat(String message, Object... args)
    {
        infoFormatted(defaultTag, message, args);
    }

    /**
     * Sets both shared fields at once. The change applies to every later call from any caller.
     */
    public static void configure(boolean isShowLog, final String tag)
    {
        enabled = isShowLog;
        defaultTag = tag;
    }


    /**
     * Like the XML variants, the JSON text is logged without reformatting.
     */
    public static void debugJson(String json)
    {
        debugLog(defaultTag, json);
    }

    public static void debugJsonTagged(String tag, String json)
    {
        debugLog(tag, json);
    }

    public static void verboseDefault(String  message)
    {
        verboseLog(defaultTag, message);
    }

    public static void verboseLog(final String tag, String message)
    {
        if(enabled) Log.v(tag,message);
    }

    public static void verboseFormatted(final String tag, final String message, final Object... args) {
        if(enabled) Log.v(tag, formatMessage(message, args));
    }

    public static void verboseFormat(String message, Object... args)
    {
        verboseFormatted(defaultTag, message, args);
    }

    public static void warnDefault(String message)
    {
        warnLog(defaultTag, message);
    }

    public static void warnLog(final String tag, String message)
    {
        if(enabled) Log.w(tag, message);
    }

}
