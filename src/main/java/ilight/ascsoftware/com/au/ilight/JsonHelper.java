/*
 * Reads a flag stored as an integer, where 1 means true and any other number means false.
 */
package ilight.ascsoftware.com.au.ilight;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static Boolean getBoolValue(JSONObject jo, String name, Boolean defaultVal) {
        try {
            // A missing key, or a value getInt cannot convert, leaves defaultVal unchanged. For
            // example, {"on":2} gives false.
            if (jo.has(name)) {
                int intValue = jo.getInt(name);
                defaultVal = (intValue == 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultVal;
    }

}
