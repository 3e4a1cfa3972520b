/*
 * Rebuilds the light list in the settings singleton from the bridge. It clears the list and the
 * highest page number, then asks for each light index from 0 to the system state's max light index
 * with request type 1. Each returned object's keys are mapped onto a new Light, which is added
 * through addLight, and STATE_LIGHTS_RELOADED is broadcast at the end. The max index must already
 * be loaded into the system state, since it bounds the loop; with a max of -1 no request is made
 * at all.
 */
package ilight.ascsoftware.com.au.ilight.services;

import android.app.IntentService;
import android.content.Intent;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.JsonHelper;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads every light from the bridge, one request per index up to LiLast, then reports status 2.
 */
public class LightService extends IntentService {

    public LightService() {
        super("LightService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        iLightSettings settings = iLightSettings.getInstance();
        // The list is cleared before loading, so a light that no longer exists on the bridge does
        // not survive the reload.
        settings.getLights().clear();
        // addLight raises it again to the highest page among the reloaded lights.
        settings.setMaxPageNumber(0);

        // The bound is inclusive: a max index of 5 makes six requests, for indices 0 to 5.
        for (int i = 0; i <= settings.getSystemState().getMaxLightIndex(); i++) {
            // An index with no light has no "iLightLamp" object and is skipped.
            JSONObject jsonObject = LoadServiceHelper.retrieveItem(1, i, "iLightLamp");
            if (jsonObject == null) {
                continue;
            }

            // Every key read with getInt or getString is required, so one missing key throws and
            // only this light is dropped. The boolean keys are read with false as their default
            // instead.
            try {
                Light light = new Light();
                light.setIndex(i);
                light.setName(jsonObject.getString("Name"));
                light.setType(jsonObject.getString("LType"));
                light.setOn(JsonHelper.getBoolValue(jsonObject, "On", false));
                light.setBrightness(jsonObject.getInt("Bright"));
                light.setTemperature(jsonObject.getInt("Temp"));
                light.setRed(jsonObject.getInt("R"));
                light.setGreen(jsonObject.getInt("G"));
                light.setBlue(jsonObject.getInt("B"));
                light.setRgbMode(JsonHelper.getBoolValue(jsonObject, "Rgb", false));
                light.setPowered(JsonHelper.getBoolValue(jsonObject, "Powered", false));
                light.setiSense(JsonHelper.getBoolValue(jsonObject, "iSen", false));
                light.setAlarm(JsonHelper.getBoolValue(jsonObject, "AlEn", false));
                light.setRawAcceleration(jsonObject.getInt("Accel"));
                light.setRawSpecialFx(jsonObject.getInt("Fx"));
                light.setLocationX(jsonObject.getInt("x"));
                light.setLocationY(jsonObject.getInt("y"));
                light.setPageNo(jsonObject.getInt("Page"));
                light.setGroupNo(jsonObject.getInt("Group"));
                light.setAllOnEnabled(JsonHelper.getBoolValue(jsonObject, "AlOn", false));
                light.setAllOffEnabled(JsonHelper.getBoolValue(jsonObject, "AlOf", false));
                light.setOccDelay1(jsonObject.getInt("D1"));
                light.setOccBrightness1(jsonObject.getInt("A1"));
                light.setOccDelay2(jsonObject.getInt("D2"));
                light.setOccBrightness2(jsonObject.getInt("A2"));
                light.setOccAutoEnable(JsonHelper.getBoolValue(jsonObject, "OccOn", false));
                light.setAlarmHours(jsonObject.getInt("AlH"));
                light.setAlarmMinutes(jsonObject.getInt("AlM"));
                light.setRepeatDays(LoadServiceHelper.repeatDays(jsonObject));

                settings.addLight(light);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The status is broadcast even when every index failed, so one arrives after each reload
        // attempt.
        LoadServiceHelper.sendStatus(this, Constants.STATE_LIGHTS_RELOADED);
    }
}
