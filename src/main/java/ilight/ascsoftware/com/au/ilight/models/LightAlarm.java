/*
 * Plain holder with getters and setters that store values exactly as given, with no validation or
 * derived state.
 */
package ilight.ascsoftware.com.au.ilight.models;

/**
 * A phone alarm for one light of one device: the time and the days it repeats on.
 */
public class LightAlarm {
    /**
     * Kept by reference, so later changes to the device object are seen through this alarm.
     */
    private iLightDevice relatedIlightDevice;
    /**
     * Not checked against the device's lights.
     */
    private int lightIndex;
    /**
     * The hour and minute are stored unchecked, so keeping them in range is the caller's job.
     */
    private int alarmHours;
    private int alarmMinutes;
    /**
     * Seven independent flags that all start false, so a new alarm is set for no day until at
     * least one of them is set.
     */
    private boolean sunday;
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;

    public iLightDevice getRelatedIlightDevice() {
        return relatedIlightDevice;
    }

    public void setRelatedIlightDevice(iLightDevice relatedIlightDevice) {
        this.relatedIlightDevice = relatedIlightDevice;
    }

    public int getLightIndex() {
        return lightIndex;
    }

    public void setLightIndex(int lightIndex) {
        this.lightIndex = lightIndex;
    }

    public int getAlarmHours() {
        return alarmHours;
    }

    public void setAlarmHours(int alarmHours) {
        this.alarmHours = alarmHours;
    }

    public int getAlarmMinutes() {
        return alarmMinutes;
    }

    public void setAlarmMinutes(int alarmMinutes) {
        this.alarmMinutes = alarmMinutes;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }
}
