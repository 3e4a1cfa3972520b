/*
 * Rebuilds the schedule list held by the settings singleton. It clears the list, asks the bridge
 * for favourite slots 0 to 8 one at a time, turns each returned object into a ScheduleFavourite
 * numbered by its slot, and then broadcasts STATE_SCHEDULES_RELOADED. A slot with no reply object,
 * or one that fails to parse, is left out of the list.
 */
package ilight.ascsoftware.com.au.ilight.services;

import android.app.IntentService;
import android.content.Intent;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.JsonHelper;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.ScheduleFavourite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads the nine favourites (0 to 8), which also hold the schedules, then reports status 4.
 */
public class FavouritesService extends IntentService {

    public FavouritesService() {
        super("FavouritesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        iLightSettings settings = iLightSettings.getInstance();
        settings.clearScheduleFavourites();

        // Request type 4 addresses favourites. All nine slots are asked for every time, with no
        // bound taken from the system state.
        for (int f = 0; f <= 8; f++) {
            JSONObject jsonObject = LoadServiceHelper.retrieveItem(4, f, "iLightFav");
            if (jsonObject == null) {
                continue;
            }

            // A missing or wrongly typed Name, OnH, OnM, OffH or OffM throws here, which drops
            // only this slot; En is read with false as its default.
            try {
                ScheduleFavourite favourite = new ScheduleFavourite();
                favourite.setNumber(f);
                favourite.setName(jsonObject.getString("Name"));
                favourite.setScheduleEnabled(JsonHelper.getBoolValue(jsonObject, "En", false));
                favourite.setOnHours(jsonObject.getInt("OnH"));
                favourite.setOnMinutes(jsonObject.getInt("OnM"));
                favourite.setOffHours(jsonObject.getInt("OffH"));
                favourite.setOffMinutes(jsonObject.getInt("OffM"));
                favourite.setRepeatDays(LoadServiceHelper.repeatDays(jsonObject));

                settings.getSchedules().add(favourite);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LoadServiceHelper.sendStatus(this, Constants.STATE_SCHEDULES_RELOADED);
    }
}
