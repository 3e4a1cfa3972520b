/*
 * Bundles a LightAlarm with a PendingIntent and an int request code, and forwards two lookups to
 * the alarm: its light index, and the AirStream device UId of its related iLight device. Both
 * lookups dereference the stored alarm, so setAlarm must first be called with a non-null alarm, or
 * they throw a NullPointerException.
 */
package ilight.ascsoftware.com.au.ilight.models;

import android.app.PendingIntent;

public class AlarmWithIntent {
    private LightAlarm alarm;
    private PendingIntent alarmIntent;
    private int requestCode;

    public LightAlarm getAlarm() {
        return alarm;
    }

    public void setAlarm(LightAlarm alarm) {
        this.alarm = alarm;
    }

    public PendingIntent getAlarmIntent() {
        return alarmIntent;
    }

    public void setAlarmIntent(PendingIntent alarmIntent) {
        this.alarmIntent = alarmIntent;
    }

    public String getAirStreamDeviceUId() {
        return alarm.getRelatedIlightDevice().getAirStreamDeviceUId();
    }

    public int getLightIndex() {
        return alarm.getLightIndex();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
