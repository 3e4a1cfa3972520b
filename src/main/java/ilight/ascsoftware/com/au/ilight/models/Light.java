/*
 * Extends LightBasic with a light's placement (x, y and page number), two pairs of occupancy delay
 * and brightness values, an alarm time and a list of repeat days. Repeat days move between the
 * DaysOfWeekType list and three other forms, all in Sunday-to-Saturday order: short names joined
 * by commas, integer indices 0 to 6, and a seven-slot boolean array. setSelectedDays reads back
 * the indices that selectedDaysArray produces. Both getSelectedDays and defaultRepeatDays treat an
 * empty list as every day. The alarm time uses hour 31 and minute 63 as its no-alarm marker.
 */
package ilight.ascsoftware.com.au.ilight.models;

import android.graphics.Color;

import ilight.ascsoftware.com.au.ilight.enums.DaysOfWeekType;

import java.util.ArrayList;
import java.util.Arrays;

public class Light extends LightBasic {
    private int locationX;
    private int locationY;
    private int pageNo;
    private String type;
    /**
     * These boxed flags, and occAutoEnable, start as null, so unboxing getAllOffEnabled,
     * getAllOnEnabled or getOccAutoEnable before the matching setter runs throws a
     * NullPointerException.
     */
    private Boolean allOffEnabled;
    private Boolean allOnEnabled;
    private int occDelay1;
    private int occBrightness1;
    private int occDelay2;
    private int occBrightness2;
    /**
     * Both fields start at 0, so a new Light reports hasAlarmSet as true (00:00) until setNoAlarm
     * or the setters change them.
     */
    private int alarmHours;
    private int alarmMinutes;
    private Boolean occAutoEnable;
    /**
     * Can hold duplicates, because addRepeatDays and setSelectedDays do not check for them; every
     * reader below treats a duplicated day as a single day.
     */
    private ArrayList<DaysOfWeekType> repeatDays;

    public Light() {
        super();

        // Starts empty, and getSelectedDays reads an empty list as all seven days.
        repeatDays = new ArrayList<>();
    }

    public int getLocationX() {
        return locationX;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getAllOffEnabled() {
        return allOffEnabled;
    }

    public void setAllOffEnabled(Boolean allOffEnabled) {
        this.allOffEnabled = allOffEnabled;
    }

    public Boolean getAllOnEnabled() {
        return allOnEnabled;
    }

    public void setAllOnEnabled(Boolean allOnEnabled) {
        this.allOnEnabled = allOnEnabled;
    }

    public int getOccDelay1() {
        return occDelay1;
    }

    public void setOccDelay1(int occDelay1) {
        this.occDelay1 = occDelay1;
    }

    public int getOccBrightness1() {
        return occBrightness1;
    }

    public void setOccBrightness1(int occBrightness1) {
        this.occBrightness1 = occBrightness1;
    }

    public int getOccDelay2() {
        return occDelay2;
    }

    public void setOccDelay2(int occDelay2) {
        this.occDelay2 = occDelay2;
    }

    public int getOccBrightness2() {
        return occBrightness2;
    }

    public void setOccBrightness2(int occBrightness2) {
        this.occBrightness2 = occBrightness2;
    }

    public Boolean getOccAutoEnable() {
        return occAutoEnable;
    }

    public void setOccAutoEnable(Boolean occAutoEnable) {
        this.occAutoEnable = occAutoEnable;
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

    /**
     * Returns the light colour represented as an int with alpha values
     * When not in RGB mode will return white
     * @return The light colour
     */
    public int lightColour() {
        // Color.rgb packs the channels with full alpha, e.g. red 255, green 128, blue 0 gives
        // 0xFFFF8000; when rgbMode is false the stored channels are ignored.
        return this.isRgbMode() ? Color.rgb(this.getRed(), this.getGreen(), this.getBlue()) : Color.WHITE;
    }

    public void setRepeatDays(ArrayList<DaysOfWeekType> repeatDays) {
        // Keeps a reference to the caller's list, so later changes to that list show up here; a
        // null list makes every day lookup throw.
        this.repeatDays = repeatDays;
    }

    /**
     * Whether the light has an alarm set (takes into account whether it is already set to "None")
     * @return The true if an alarm is set
     */
    public boolean hasAlarmSet() {
        // True when either part is below its marker. After setNoAlarm, 31 < 31 and 63 < 61 are
        // both false, so the result is false; 07:30 gives true.
        return this.alarmHours < 31 || this.alarmMinutes < 61;
    }

    public void setNoAlarm() {
        this.alarmHours = 31;
        this.alarmMinutes = 63;
    }

    /**
     * Repeat days in string format
     * @return The repeat days as a string
     */
    public String daysRepeatInString() {
        // Days are appended in a fixed Sunday-to-Saturday order, whatever the order of the list,
        // and each is followed by a comma and a space.
        String repeat = "";

        if (this.hasRepeatDay(DaysOfWeekType.Sunday)) {
            repeat += "Sun, ";
        }
        if (this.hasRepeatDay(DaysOfWeekType.Monday)) {
            repeat += "Mon, ";
        }
        if (this.hasRepeatDay(DaysOfWeekType.Tuesday)) {
            repeat += "Tue, ";
        }
        if (this.hasRepeatDay(DaysOfWeekType.Wednesday)) {
            repeat += "Wed, ";
        }
        if (this.hasRepeatDay(DaysOfWeekType.Thursday)) {
            repeat += "Thu, ";
        }
        if (this.hasRepeatDay(DaysOfWeekType.Friday)) {
            repeat += "Fri, ";
        }
        if (this.hasRepeatDay(DaysOfWeekType.Saturday)) {
            repeat += "Sat, ";
        }

        // Drops the trailing comma and space, e.g. Sunday and Wednesday give "Sun, Wed"; with no
        // days the string stays empty, and the length check skips the substring.
        if (repeat.length() > 2) {
            repeat = repeat.substring(0, repeat.length() - 2);
        }

        return repeat;
    }

    /**
     * Indices follow DaysOfWeekType order, Sunday 0 to Saturday 6, the same mapping that
     * setSelectedDays reads back; e.g. Monday and Friday give [1, 5].
     */
    public ArrayList<Integer> selectedDaysArray() {
        ArrayList<Integer> selectedItems = new ArrayList<>();

        if (this.hasRepeatDay(DaysOfWeekType.Sunday)) {
            selectedItems.add(0);
        }
        if (this.hasRepeatDay(DaysOfWeekType.Monday)) {
            selectedItems.add(1);
        }
        if (this.hasRepeatDay(DaysOfWeekType.Tuesday)) {
            selectedItems.add(2);
        }
        if (this.hasRepeatDay(DaysOfWeekType.Wednesday)) {
            selectedItems.add(3);
        }
        if (this.hasRepeatDay(DaysOfWeekType.Thursday)) {
            selectedItems.add(4);
        }
        if (this.hasRepeatDay(DaysOfWeekType.Friday)) {
            selectedItems.add(5);
        }
        if (this.hasRepeatDay(DaysOfWeekType.Saturday)) {
            selectedItems.add(6);
        }

        return selectedItems;
    }

    /**
     * Replaces an empty list with a new list of all seven days; a non-empty list is left
     * unchanged.
     */
    public void defaultRepeatDays() {
        if (this.repeatDays.size() == 0) {
            this.repeatDays = new ArrayList<>(Arrays.asList(DaysOfWeekType.Sunday, DaysOfWeekType.Monday, DaysOfWeekType.Tuesday, DaysOfWeekType.Wednesday, DaysOfWeekType.Thursday, DaysOfWeekType.Friday, DaysOfWeekType.Saturday));
        }
    }

    /**
     * Full day names at the same indices 0 to 6 used by selectedDaysArray and getSelectedDays.
     */
    public ArrayList<String> getAllDays() {
        return new ArrayList<>(Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"));
    }

    public boolean[] getSelectedDays() {
        // An empty list yields all true, matching defaultRepeatDays; otherwise each slot holds its
        // day's membership, e.g. Monday and Friday give false, true, false, false, false, true,
        // false.
        return this.repeatDays.size() == 0 ?
                new boolean[] { true, true, true, true, true, true, true } :
                new boolean[] { this.hasRepeatDay(DaysOfWeekType.Sunday), this.hasRepeatDay(DaysOfWeekType.Monday), this.hasRepeatDay(DaysOfWeekType.Tuesday), this.hasRepeatDay(DaysOfWeekType.Wednesday), this.hasRepeatDay(DaysOfWeekType.Thursday),
                        this.hasRepeatDay(DaysOfWeekType.Friday), this.hasRepeatDay(DaysOfWeekType.Saturday)
        };
    }

    public void setSelectedDays(ArrayList<Integer> selectedItems) {
        // Starts a fresh list instead of adding to the old one, so previous days are dropped and
        // any list passed to setRepeatDays is no longer shared.
        this.repeatDays = new ArrayList<>();

        for (int day : selectedItems) {
            // Values outside 0 to 6 are skipped silently, a repeated index adds its day twice, and
            // a null element throws when it is unboxed.
            switch (day) {
                case 0:
                    this.addRepeatDays(DaysOfWeekType.Sunday);
                    break;
                case 1:
                    this.addRepeatDays(DaysOfWeekType.Monday);
                    break;
                case 2:
                    this.addRepeatDays(DaysOfWeekType.Tuesday);
                    break;
                case 3:
                    this.addRepeatDays(DaysOfWeekType.Wednesday);
                    break;
                case 4:
                    this.addRepeatDays(DaysOfWeekType.Thursday);
                    break;
                case 5:
                    this.addRepeatDays(DaysOfWeekType.Friday);
                    break;
                case 6:
                    this.addRepeatDays(DaysOfWeekType.Saturday);
                    break;
            }
        }
    }

    public void addRepeatDays(DaysOfWeekType dayOfWeek) {
        // Appends without checking for a duplicate.
        this.repeatDays.add(dayOfWeek);
    }

    public boolean hasRepeatDay(DaysOfWeekType dayOfWeek) {
        // Linear scan; enum constants are singletons, so == compares them correctly.
        for (DaysOfWeekType repeatDay : this.repeatDays) {
            if (repeatDay == dayOfWeek) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as hasRepeatDay, returning 1 or 0 instead of a boolean.
     */
    public int hasRepeatDayAsInt(DaysOfWeekType dayOfWeek) {
        for (DaysOfWeekType repeatDay : this.repeatDays) {
            if (repeatDay == dayOfWeek) {
                return 1;
            }
        }

        return 0;
    }

    public ArrayList<DaysOfWeekType> getRepeatDays() {
        // Returns the live list, so changes made by a caller alter this light's days.
        return this.repeatDays;
    }
}
