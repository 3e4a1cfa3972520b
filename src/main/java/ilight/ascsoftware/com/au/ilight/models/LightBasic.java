/*
 * Holds a light's state on top of Component: on and powered flags, brightness, colour temperature,
 * RGB channels and mode flags, plus acceleration and special effect. Acceleration and special
 * effect are each stored twice, as an enum and as a raw int code, and each setter updates the
 * other form through the paired Map methods, so callers can work in either form. The remaining
 * methods turn this state into status text, acceleration names, drawable resource ids and a
 * temperature band colour from Constants.
 */
package ilight.ascsoftware.com.au.ilight.models;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.enums.AccelerationType;
import ilight.ascsoftware.com.au.ilight.enums.SpecialFxType;

public class LightBasic extends Component {
    private boolean on;
    private AccelerationType acceleration;
    private SpecialFxType specialFx;
    /**
     * An out-of-range raw code is stored as given while its enum falls back, so the two forms can
     * differ; e.g. setRawAcceleration(5) keeps 5 but sets acceleration to Normal, whose code is 0.
     */
    private int rawAcceleration;
    private int rawSpecialFx;
    private int brightness;
    /**
     * temperatureColour reads this value on a 0 to 100 scale.
     */
    private int temperature;
    private int red;
    private int green;
    private int blue;
    private boolean rgbMode;
    private boolean powered;
    private boolean iSense;
    private boolean alarm;
    private boolean applicable;

    /**
     * acceleration and specialFx start as Normal and None, the enum forms of the raw codes 0.
     */
    public LightBasic() {
        super();

        this.on = false;
        this.acceleration = AccelerationType.Normal;
        this.specialFx = SpecialFxType.None;
        this.rawAcceleration = 0;
        this.rawSpecialFx = 0;
        this.brightness = 0;
        this.temperature = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
        this.rgbMode = false;
        this.powered = false;
        this.iSense = false;
        this.alarm = false;
        this.applicable = false;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getRawAcceleration() {
        return rawAcceleration;
    }

    public void setRawAcceleration(int rawAcceleration) {
        this.rawAcceleration = rawAcceleration;
        // Derives the enum from the code, so getAcceleration and the name and image methods follow
        // updates to the raw value.
        this.acceleration = this.MapAccelerationType(rawAcceleration);
    }

    public int getRawSpecialFx() {
        return rawSpecialFx;
    }

    public void setRawSpecialFx(int rawSpecialFx) {
        this.rawSpecialFx = rawSpecialFx;
        // Keeps specialFx in step with the code, and specialFx drives enableBrightnessAdjustment
        // and getSpecialEffectsResourceId.
        this.specialFx = this.MapSpecialFxType(rawSpecialFx);
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public boolean isRgbMode() {
        return rgbMode;
    }

    public void setRgbMode(boolean rgbMode) {
        this.rgbMode = rgbMode;
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public boolean iSense() {
        return iSense;
    }

    public void setiSense(boolean iSense) {
        this.iSense = iSense;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isApplicable() {
        return applicable;
    }

    public void setApplicable(boolean applicable) {
        this.applicable = applicable;
    }

    /**
     * Returns the current light mode as a string representation
     * @return The current light mode
     */
    public String status() {
        // Only powered decides the text; on and specialFx play no part. getStatus returns the same
        // result.
        return this.powered ? "Manual" : "Not Powered";
    }

    /**
     * Whether this light should have adjustable brightness
     * @return true if brightness should be applied
     */
    public boolean enableBrightnessAdjustment() {
        // True only for the Auto effect, whose raw code is 8.
        return this.specialFx == SpecialFxType.Auto;
    }

    public SpecialFxType getSpecialFx() {
        return specialFx;
    }

    public void setSpecialFx(SpecialFxType specialFx) {
        this.specialFx = specialFx;
        // Goes through setRawSpecialFx, which maps the code back to the same enum, so both fields
        // end up matching; e.g. Candle stores raw 3.
        this.setRawSpecialFx(this.MapSpecialFxType(specialFx));
    }

    public AccelerationType getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(AccelerationType acceleration) {
        this.acceleration = acceleration;
        // E.g. Slow stores raw 1. Codes do not follow declaration order (Normal is 0, Slow is 1),
        // so ordinal() cannot replace this mapping.
        this.rawAcceleration = this.MapAccelerationType(acceleration);
    }

    /**
     * Codes 0 to 8 map to effects in declared order; any other value, including a negative one,
     * gives None.
     */
    public SpecialFxType MapSpecialFxType(int specialFx) {
        SpecialFxType specialFxType;

        switch (specialFx) {
            case 0:
                specialFxType = SpecialFxType.None;
                break;
            case 1:
                specialFxType = SpecialFxType.Reading;
                break;
            case 2:
                specialFxType = SpecialFxType.Relaxing;
                break;
            case 3:
                specialFxType = SpecialFxType.Candle;
                break;
            case 4:
                specialFxType = SpecialFxType.Holiday;
                break;
            case 5:
                specialFxType = SpecialFxType.Rotate;
                break;
            case 6:
                specialFxType = SpecialFxType.Circadian;
                break;
            case 7:
                specialFxType = SpecialFxType.Music;
                break;
            case 8:
                specialFxType = SpecialFxType.Auto;
                break;
            default:
                specialFxType = SpecialFxType.None;
                break;
        }

        return specialFxType;
    }

    /**
     * Inverse of the int overload; a null argument throws a NullPointerException at the switch.
     */
    public int MapSpecialFxType(SpecialFxType specialFx) {
        int type;

        switch (specialFx) {
            case None:
                type = 0;
                break;
            case Reading:
                type = 1;
                break;
            case Relaxing:
                type = 2;
                break;
            case Candle:
                type = 3;
                break;
            case Holiday:
                type = 4;
                break;
            case Rotate:
                type = 5;
                break;
            case Circadian:
                type = 6;
                break;
            case Music:
                type = 7;
                break;
            case Auto:
                type = 8;
                break;
            default:
                type = 0;
                break;
        }

        return type;
    }

    /**
     * Code 0 is Normal and 1 is Slow, which differs from the enum's declared order; codes outside
     * 0 to 3 give Normal.
     */
    public AccelerationType MapAccelerationType(int acceleration) {
        AccelerationType accelerationType;

        switch (acceleration) {
            case 0:
                accelerationType = AccelerationType.Normal;
                break;
            case 1:
                accelerationType = AccelerationType.Slow;
                break;
            case 2:
                accelerationType = AccelerationType.Fast;
                break;
            case 3:
                accelerationType = AccelerationType.Rapid;
                break;
            default:
                accelerationType = AccelerationType.Normal;
                break;
        }

        return accelerationType;
    }

    /**
     * Inverse of the int overload for every current constant; a null argument throws a
     * NullPointerException at the switch.
     */
    public int MapAccelerationType(AccelerationType acceleration) {
        int accelerationType;

        switch (acceleration) {
            case Normal:
                accelerationType = 0;
                break;
            case Slow:
                accelerationType = 1;
                break;
            case Fast:
                accelerationType = 2;
                break;
            case Rapid:
                accelerationType = 3;
                break;
            default:
                accelerationType = 1;
                break;
        }

        return accelerationType;
    }

    /**
     * Returns the "Not Powered" image resource id
     * @return "Not Powered" image resource id
     */
    public int getNotPoweredImage() {
        return R.drawable.notpowered;
    }

    /**
     * Returns the "Alarm" image resource id
     * @return "Alarm" image resource id
     */
    public int getAlarmImage() {
        return R.drawable.btn_special_alarm_on;
    }

    /**
     * Returns the "iSense" image resource id
     * @return "iSense" image resource id
     */
    public int getiSenseImage() {
        return R.drawable.btn_special_isense_control_on;
    }

    public int getSpecialEffectsResourceId() {
        int specialEffectImageResource;

        // None, and any value not matched below, returns 0, which is not a drawable id, so callers
        // must check for 0 before loading an image.
        switch (this.specialFx) {
            case Reading:
                specialEffectImageResource = R.drawable.btn_special_reading_on;
                break;
            case Relaxing:
                specialEffectImageResource = R.drawable.btn_special_relax_on;
                break;
            case Candle:
                specialEffectImageResource = R.drawable.btn_special_candle_on;
                break;
            case Holiday:
                specialEffectImageResource = R.drawable.btn_special_holiday_on;
                break;
            case Rotate:
                specialEffectImageResource = R.drawable.btn_special_rotation_on;
                break;
            case Circadian:
                specialEffectImageResource = R.drawable.btn_special_circ_on;
                break;
            case Music:
                specialEffectImageResource = R.drawable.btn_special_music_on;
                break;
            case Auto:
                specialEffectImageResource = R.drawable.btn_special_auto_bright_control_on;
                break;
            default:
                specialEffectImageResource = 0;
                break;
        }

        return specialEffectImageResource;
    }

    public int getAccelerationResourceId() {
        // Starts at the Normal image, so Normal and the default need no assignment; each image
        // number is the raw code plus one, e.g. Fast (code 2) gives btn_special_acc_03.
        int accelerationResourceId = R.drawable.btn_special_acc_01;

        switch (this.getAcceleration()) {
            case Normal:
                break;
            case Slow:
                accelerationResourceId = R.drawable.btn_special_acc_02;
                break;
            case Fast:
                accelerationResourceId = R.drawable.btn_special_acc_03;
                break;
            case Rapid:
                accelerationResourceId = R.drawable.btn_special_acc_04;
                break;
            default:
                break;
        }

        return accelerationResourceId;
    }

    public String getAccelerationName() {
        String accelerationName;

        // Display names differ from enum names: Normal shows as Wake, Fast as Medium and Rapid as
        // Fast, so raw code 2 reads "Medium".
        switch (this.getAcceleration()) {
            case Normal:
                accelerationName = "Wake";
                break;
            case Slow:
                accelerationName = "Slow";
                break;
            case Fast:
                accelerationName = "Medium";
                break;
            case Rapid:
                accelerationName = "Fast";
                break;
            default:
                accelerationName = "Wake";
                break;
        }

        return accelerationName;
    }

    public String getStatus() {
        // Gives the same result as status().
        return this.powered ? "Manual" : "Not Powered";
    }

    public int temperatureColour() {
        int temperatureColour;

        // Bands run 0 to 30 cold, 31 to 70 medium and 71 to 100 warm; e.g. 45 gives ColourMed and
        // 85 gives ColourWarm.
        if (this.temperature >= 0 && this.temperature <= 30) {
            temperatureColour = Constants.ColourCold;
        } else if (this.temperature >= 31 && this.temperature <= 70) {
            temperatureColour = Constants.ColourMed;
        } else if (this.temperature >= 71 && this.temperature <= 100) {
            temperatureColour = Constants.ColourWarm;
        } else {
            // Values below 0 or above 100 get the medium colour, not the colour of the nearest
            // band.
            temperatureColour = Constants.ColourMed;
        }

        return temperatureColour;
    }
}
