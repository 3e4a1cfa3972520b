/*
 * Asks the device for its system settings and copies the reply into the shared SystemState held by
 * the iLightSettings singleton. It builds a request with an "LiRequest" object, posts it to the
 * stored server URL, and then reads the reply key by key. A missing required key throws
 * JSONException, which stops the parsing at that key. Fields already set keep their new values.
 * The STATE_SYSTEM_RELOADED broadcast is sent whether or not the parsing finished.
 */
package ilight.ascsoftware.com.au.ilight.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.JsonHelper;
import ilight.ascsoftware.com.au.ilight.WebService;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.SystemState;

import org.joda.time.DateTime;
import org.joda.time.IllegalFieldValueException;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemDataService extends IntentService {

    public SystemDataService() {
        super("SystemDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        iLightSettings settings = iLightSettings.getInstance();
        // Built outside the try so that the request is still sent if a put fails; in that case it
        // goes out with whatever keys were added.
        JSONObject systemCommand = new JSONObject();

        try {
            JSONObject liRequestCommand = new JSONObject();

            liRequestCommand.put("Type", 2);
            liRequestCommand.put("No",0);
            liRequestCommand.put("No1",0);

            systemCommand.put("LiRequest", liRequestCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String results = WebService.performCommand(settings.getServerUrl(), "POST", "iLightRequest", systemCommand);

        // The SystemState object is updated in place, so any code that reads it through the
        // settings singleton sees the new values without a new object being stored.
        SystemState systemState = settings.getSystemState();

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(results);
            systemState.setDeviceId(jsonObject.getString("AirStreamDeviceUId"));
            // Only "AirStreamDeviceUId" is read from the top level; every key after this line is
            // read from the nested "iLightSystem" object.
            jsonObject = jsonObject.getJSONObject("iLightSystem");
            systemState.setInterfaceVersion(jsonObject.getInt("IntV"));
            systemState.setTag1(jsonObject.getString("Tag1"));
            systemState.setTag2(jsonObject.getString("Tag2"));
            systemState.setPassword(jsonObject.getString("Pass"));
            systemState.setPage1Name(jsonObject.getString("Pg1N"));
            systemState.setPage2Name(jsonObject.getString("Pg2N"));
            systemState.setPage3Name(jsonObject.getString("Pg3N"));
            systemState.setPage4Name(jsonObject.getString("Pg4N"));
            systemState.setPage5Name(jsonObject.getString("Pg5N"));
            systemState.setPage6Name(jsonObject.getString("Pg6N"));
            systemState.setPage7Name(jsonObject.getString("Pg7N"));
            systemState.setPage8Name(jsonObject.getString("Pg8N"));
            // Pages 9 and 10 are optional in the reply. When they are absent, the setters are not
            // called and the earlier names stay in place.
            if(jsonObject.has("Pg9N"))
                systemState.setPage9Name(jsonObject.getString("Pg9N"));
            if(jsonObject.has("Pg10N"))
                systemState.setPage10Name(jsonObject.getString("Pg10N"));

            systemState.setLightNext(jsonObject.getInt("LiNext"));
            systemState.setSwitchNext(jsonObject.getInt("SwNext"));
            systemState.setMaxLightIndex(jsonObject.getInt("LiLast"));
            systemState.setMaxSwitchIndex(jsonObject.getInt("SwLast"));
            systemState.setLockLayoutAdjustment(JsonHelper.getBoolValue(jsonObject,"AdLock",false));
            systemState.setRfChannel(jsonObject.getInt("RfCh"));

            JSONObject deviceTimeJson = jsonObject.getJSONObject("Time");
            if(deviceTimeJson != null) {
                int year = deviceTimeJson.getInt("Y");
                int month = deviceTimeJson.getInt("Mo");
                int day = deviceTimeJson.getInt("D");
                int hour = deviceTimeJson.getInt("h");
                int minute = deviceTimeJson.getInt("mi");
                int second = deviceTimeJson.getInt("s");

                // A zero in year, month or day skips the update and keeps the previous device
                // time. Joda rejects out-of-range fields, such as month 13, with
                // IllegalFieldValueException; it is caught here so that "LiPwrOn" below is still
                // read.
                if(year > 0 && month > 0 && day > 0) {
                    try {
                        systemState.setDeviceTime(new DateTime(year, month, day, hour, minute,second));
                    }catch (IllegalFieldValueException e){
                        e.printStackTrace();
                    }
                }
            }

            // This is read after the time block, so a missing time key such as "s" throws first
            // and leaves the power-on option unchanged.
            systemState.setLightPowerOnOption(jsonObject.getInt("LiPwrOn"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sending a broadcast here to notify the main thread that system data has been updated
        Intent localIntent = new Intent(Constants.BROADCAST_ACTION)
            // Puts the status into the Intent
            .putExtra(Constants.EXTENDED_DATA_STATUS, Constants.STATE_SYSTEM_RELOADED);

        // Broadcasts the Intent to receivers in this app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
