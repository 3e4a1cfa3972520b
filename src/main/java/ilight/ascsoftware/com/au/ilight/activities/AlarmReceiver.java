package ilight.ascsoftware.com.au.ilight.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.AlarmWithIntent;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;

/**
 * Runs when a scheduled or snoozed alarm fires. It points settings at the alarm's device and
 * light, then opens LoadingActivity.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0. When no stored alarm matches the code, the broadcast does
        // nothing.
        int requestCode = intent.getIntExtra("requestCode", 0);

        iLightSettings settings = iLightSettings.getInstance();
        AlarmWithIntent alarmWithIntent = settings.getAlarmForRequestCode(requestCode);

        if(alarmWithIntent != null){
            iLightDevice device = alarmWithIntent.getAlarm().getRelatedIlightDevice();
            settings.setCurrentILightDevice(device);

            //update value in settings for server url
            String ipAddress = device.getIpAddress();
            if(!ipAddress.contains("http")){
                ipAddress = "http://" + ipAddress;
            }

            //set the server url and device details
            settings.setServerUrl(ipAddress);
            settings.setConnectedToDevice(device.isConnectedToDevice());
            settings.setAirStreamDeviceUId(device.getAirStreamDeviceUId());

            //set the light index of the alarm to be triggered
            settings.setAlarmLightIndex(alarmWithIntent.getLightIndex());

            //set the system to reconfirm alarm has triggered
            settings.setDisplayAlarmTriggered(true);

            //take the user to the loading activity
            settings.setTriggeredAlarm(alarmWithIntent);
            Intent scheduledIntent = new Intent(context, LoadingActivity.class);
            // NEW_TASK is required because a receiver's context is not an activity.
            scheduledIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(scheduledIntent);
        }
    }
}
