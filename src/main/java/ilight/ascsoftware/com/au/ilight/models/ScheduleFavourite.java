/*
 * A Schedule extended with a number, a name, an enabled flag and an attached list of LightBasic
 * entries.
 */
package ilight.ascsoftware.com.au.ilight.models;

import java.util.ArrayList;

public class ScheduleFavourite extends Schedule {
    private Boolean scheduleEnabled;
    private int number;
    private String name;
    private ArrayList<LightBasic> lightSettings;


    /**
     * Sets every field so none starts null: number 0, empty name, disabled, and an empty settings
     * list that getLightSettings then returns for callers to fill.
     */
    public ScheduleFavourite() {
        setNumber(0);
        setName("");
        setScheduleEnabled(false);
        setLightSettings(new ArrayList<LightBasic>());
    }

    public ArrayList<LightBasic> getApplicableLightSettings() {
        return new ArrayList<>();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getScheduleEnabled() {
        return scheduleEnabled;
    }

    public void setScheduleEnabled(Boolean scheduleEnabled) {
        this.scheduleEnabled = scheduleEnabled;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<LightBasic> getLightSettings() {
        return lightSettings;
    }

    public void setLightSettings(ArrayList<LightBasic> lightSettings) {
        this.lightSettings = lightSettings;
    }
}
