/*
 * Parses event specs from a JSON object. The name field is split on semicolons, and each part for
 * which EventKind.fromName is not None becomes an EventSpec. The quoted arguments inside that
 * part's parentheses are stored in args. applyTidSpec acts on a spec whose three arguments start
 * with "tid", storing the second and third in the TidStore for the current session's tid key.
 */
package specs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import session.AppSession;
import tid.TidStore;

public class EventSpec {
    public EventKind kind;
    public String name; // event name
    public String[] args;
    public EventSpec(String name,EventKind kind){
        this.name = name;
        this.kind = kind;
    }

    /**
     * Leaves kind and args null.
     */
    public EventSpec(String unitName) {
        this.name = unitName;
    }

    public static void applyTidSpec(EventSpec spec){
        String[] args = spec.getArgs();
        // Exactly three arguments are required: the kind, a selector and a tid value.
        if(args == null || args.length != 3){
            return;
        }
        String kind = args[0];
        if(TextUtils.equals("tid",kind)){
            TidStore store = TidStore.of(AppSession.current().getTidKey());
            String selector = args[1];
            String tid = args[2];
            // The store is looked up before this check, but an empty selector or tid skips the
            // write.
            if(TextUtils.isEmpty(selector)||TextUtils.isEmpty(tid)){return;}
            store.put(selector,tid);
        }
    }

    public static String[] splitNames(String unitName) {
        if (!TextUtils.isEmpty(unitName)) {
            // split drops trailing empty strings, so a trailing semicolon adds nothing, but a
            // leading or doubled one yields an empty name.
            return unitName.split(";");
        }

        return null;
    }

    // Extracts the quoted, comma-separated arguments between the first '(' and the last ')'.
    public static String[] parseArgs(String eventName) {
        List<String> args = new ArrayList<>();
        int index = eventName.indexOf('(');
        int i = eventName.lastIndexOf(')');
        // Returns null, not an empty array, when either parenthesis is missing or the last ')'
        // comes before the first '('.
        if(index == -1 || i == -1 || i <= index){
            return null;
        }
        String sub = eventName.substring(index + 1,i);
        // Splits on quote, comma, quote with optional spaces, and limit -1 keeps empty pieces. For
        // tid('a', 'b','c') the inside is 'a', 'b','c', which splits into 'a, b and c'.
        String[] parts = sub.split("' *, *'",-1);
        for (String e:parts) {
            String trim = e.trim();
            // Strips every quote, including any inside an argument. This turns 'a and c' from the
            // example into a and c.
            String arg = trim.replaceAll("'","");
            arg = arg.replaceAll("\"","");
            args.add(arg);
        }

        return args.toArray(new String[0]);
    }

    public EventKind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String[] getArgs() {
        return args;
    }

    public static List<EventSpec> parseSpecs(JSONObject params) {
        List<EventSpec> specs = new ArrayList<>();
        if (params == null) {
            return specs;
        }

        // 参数名校验
        String[] names = splitNames(params.optString("name",""));
        // A missing name becomes "" through optString, which splitNames maps to null, so an empty
        // list is returned.
        if (names == null) {
            return specs;
        }
        for (int i = 0; i < names.length; i++) {
            EventKind kind = EventKind.fromName(names[i]);
            if (kind != EventKind.None) {
                EventSpec e = new EventSpec(names[i],kind);
                e.args = parseArgs(names[i]);
                specs.add(e);
            }
        }

        return specs;
    }

}
