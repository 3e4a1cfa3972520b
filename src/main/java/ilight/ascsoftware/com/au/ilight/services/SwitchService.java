package ilight.ascsoftware.com.au.ilight.services;

import android.app.IntentService;
import android.content.Intent;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.enums.SwitchPlatform;
import ilight.ascsoftware.com.au.ilight.enums.SwitchType;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Switch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads every switch from the bridge, one Switch per input listed in "Inputs", then reports
 * status 3.
 */
public class SwitchService extends IntentService {

    public SwitchService() {
        super("SwitchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        iLightSettings settings = iLightSettings.getInstance();
        settings.getSwitches().clear();

        for (int s = 0; s <= settings.getSystemState().getMaxSwitchIndex(); s++) {
            // An index with no switch has no "iLightSwitch" object and is skipped.
            JSONObject jsonObject = LoadServiceHelper.retrieveItem(3, s, "iLightSwitch");
            if (jsonObject == null) {
                continue;
            }

            try {
                for (String input : jsonObject.getString("Inputs").split(",")) {
                    Switch aSwitch = new Switch();
                    aSwitch.setIndex(s);
                    aSwitch.setType(SwitchType.valueOf(input));

                    // Each input reads the SwConfig keys of its slot. Intensity has only a group
                    // (LiNo) and keeps the iLight platform.
                    String slot;
                    switch (aSwitch.getType()) {
                        case Button1:
                            slot = "But1";
                            break;
                        case Button2:
                            slot = "But2";
                            break;
                        case Button3:
                            slot = "But3";
                            break;
                        case Occupancy:
                            slot = "Occ";
                            break;
                        default:
                            slot = null;
                            break;
                    }

                    if (slot == null) {
                        aSwitch.setGroupNo(jsonObject.getInt("LiNo"));
                    } else {
                        // Platform codes are the SwitchPlatform ordinals, as in getRawPlatform.
                        aSwitch.setPlatform(SwitchPlatform.values()[jsonObject.getInt(slot + "Sys")]);
                        aSwitch.setGroupNo(jsonObject.getInt(slot + "No"));
                    }

                    settings.getSwitches().add(aSwitch);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LoadServiceHelper.sendStatus(this, Constants.STATE_SWITCHES_RELOADED);
    }
}
