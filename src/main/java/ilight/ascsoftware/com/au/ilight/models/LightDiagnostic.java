/*
 * Holds one light's diagnostic readings as raw integers and a float, and turns each into a display
 * string. Every field has a plain setter and a raw getter, and most also have a ...Display method
 * that maps special values to words: 0 to NO or OFF, 255 or more to NIL, and 65535 or more to NOT
 * SET. No method depends on another, so fields can be set in any order.
 */
package ilight.ascsoftware.com.au.ilight.models;

public class LightDiagnostic {
    private int powerAvailable;
    private float temperature;
    private int reduction;
    private int lightTimeout;
    private int lightReading;
    private int lightSetpoint;
    private int autoBrightness;
    private int occupancyTimeout;
    private int occupancyPresentTimeout;
    private int occupancyCurrentAction;
    private int lampOverride;

    public int isPowerAvailable() {
        return powerAvailable;
    }

    /**
     * Any non-zero value counts as available, so 2 shows YES just like 1.
     */
    public String getPowerAvailableDisplay() {
        return powerAvailable == 0 ? "NO" : "YES";
    }

    public void setPowerAvailable(int powerAvailable) {
        this.powerAvailable = powerAvailable;
    }

    public float getTemperature() {
        return temperature;
    }

    /**
     * Rounds half-up to one decimal in the default locale, so 21.46 shows as 21.5 C, and some
     * locales print a comma instead of the point.
     */
    public String getTemperatureDisplay() {
        return String.format("%.1f C",temperature);
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getReduction() {
        return reduction;
    }

    /**
     * The raw value is in tenths of a percent: 125 becomes 12.5 %, and 100 becomes 10.0 % because
     * the double keeps its trailing .0.
     */
    public String getReductionDisplay() {
        return String.valueOf(((double)reduction)/10) + " %";
    }

    public void setReduction(int reduction) {
        this.reduction = reduction;
    }

    public int getLightTimeout() {
        return lightTimeout;
    }

    public void setLightTimeout(int lightTimeout) {
        this.lightTimeout = lightTimeout;
    }

    /**
     * Reads lightTimeout, not lightReading: any non-zero timeout shows YES.
     */
    public String getLightSensorDisplay() {
        return lightTimeout == 0 ? "NO" : "YES";
    }

    public int getLightReading() {
        return lightReading;
    }

    public String getLightReadingDisplay() {
        return String.valueOf(lightReading);
    }

    public void setLightReading(int lightReading) {
        this.lightReading = lightReading;
    }

    public int getLightSetpoint() {
        return lightSetpoint;
    }

    public String getLightSetpointDisplay() {
        // 65535 and above mean no setpoint, so 400 shows 400 and 65535 shows NOT SET.
        return lightSetpoint >= 65535 ? "NOT SET" : String.valueOf(lightSetpoint);
    }

    public void setLightSetpoint(int lightSetpoint) {
        this.lightSetpoint = lightSetpoint;
    }

    public int getAutoBrightness() {
        return autoBrightness;
    }

    public String getAutoBrightnessDisplay() {
        return String.valueOf(autoBrightness) + " %";
    }

    public void setAutoBrightness(int autoBrightness) {
        this.autoBrightness = autoBrightness;
    }

    public int isOccupancyTimeout() {
        return occupancyTimeout;
    }

    /**
     * Reads occupancyTimeout, and any non-zero value shows YES.
     */
    public String getIsenseDisplay() {
        return occupancyTimeout == 0 ? "NO" : "YES";
    }

    public void setOccupancyTimeout(int occupancyTimeout) {
        this.occupancyTimeout = occupancyTimeout;
    }

    public int getOccupancyPresentTimeout() {
        return occupancyPresentTimeout;
    }

    public String getOccupancyPresentTimeoutDisplay() {
        return String.valueOf(occupancyPresentTimeout) + " min";
    }

    public void setOccupancyPresentTimeout(int occupancyPresentTimeout) {
        this.occupancyPresentTimeout = occupancyPresentTimeout;
    }

    public int getOccupancyCurrentAction() {
        return occupancyCurrentAction;
    }

    public String getOccupancyCurrentActionDisplay() {
        // Checked in order: 255 or more gives NIL, then 0 gives OFF, otherwise the number itself,
        // so 40 shows 40.
        return occupancyCurrentAction >= 255 ? "NIL" : occupancyCurrentAction == 0 ? "OFF" : String.valueOf(occupancyCurrentAction);
    }

    public void setOccupancyCurrentAction(int occupancyCurrentAction) {
        this.occupancyCurrentAction = occupancyCurrentAction;
    }

    public int getLampOverride() {
        return lampOverride;
    }

    public void setLampOverride(int lampOverride) {
        this.lampOverride = lampOverride;
    }

    public String getLampOverrideDisplay() {
        // Same mapping as the occupancy action: 300 gives NIL, 0 gives OFF, and 75 gives 75.
        return lampOverride >= 255 ? "NIL" : lampOverride == 0 ? "OFF" : String.valueOf(lampOverride);
    }


}
