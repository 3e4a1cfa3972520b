package ilight.ascsoftware.com.au.ilight.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.JsonHelper;
import ilight.ascsoftware.com.au.ilight.WebService;
import ilight.ascsoftware.com.au.ilight.enums.DaysOfWeekType;
import ilight.ascsoftware.com.au.ilight.iLightSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts LightService, SwitchService and FavouritesService share: asking the bridge for one
 * item, reading repeat days and reporting that a list was reloaded.
 */
class LoadServiceHelper {
    // Same order as DaysOfWeekType, Sunday first.
    private static final String[] DAY_KEYS = {"Su", "M", "Tu", "W", "Th", "F", "Sa"};

    /**
     * Sends {"LiRequest":{"Type":type,"No":no,"No1":0}} and returns the reply's object under key.
     * An empty reply, a reply that is not JSON or one without the key (an unused index) gives null.
     */
    static JSONObject retrieveItem(int type, int no, String key) {
        try {
            JSONObject liRequestCommand = new JSONObject();
            liRequestCommand.put("Type", type);
            liRequestCommand.put("No", no);
            liRequestCommand.put("No1", 0);

            JSONObject requestCommand = new JSONObject();
            requestCommand.put("LiRequest", liRequestCommand);

            String results = WebService.performCommand(iLightSettings.getInstance().getServerUrl(), "POST", "iLightRequest", requestCommand);
            return new JSONObject(results).optJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Days whose key (Su, M, Tu, W, Th, F, Sa) is 1, in Sunday-first order.
     */
    static ArrayList<DaysOfWeekType> repeatDays(JSONObject jsonObject) {
        ArrayList<DaysOfWeekType> days = new ArrayList<>();
        for (DaysOfWeekType day : DaysOfWeekType.values()) {
            if (JsonHelper.getBoolValue(jsonObject, DAY_KEYS[day.ordinal()], false)) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * Sent whether or not the load worked, so the waiting screen always moves on.
     */
    static void sendStatus(Context context, int status) {
        Intent localIntent = new Intent(Constants.BROADCAST_ACTION)
            .putExtra(Constants.EXTENDED_DATA_STATUS, status);

        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }
}
