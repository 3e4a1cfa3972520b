/*
 * Describes an on/off time pair plus the weekdays it repeats on, kept as a list of DaysOfWeekType
 * values. Day indices 0 to 6 run Sunday to Saturday throughout, so selectedDaysArray,
 * setSelectedDays and DayOfWeekToInteger agree with each other and with the order of getAllDays.
 * getSelectedDays reads an empty repeat list as every day, and defaultRepeatDays turns it into all
 * seven. Hour or minute values above the checked bounds mean no time, which hasOnTime, hasOffTime
 * and setNoOffTime rely on.
 */
package ilight.ascsoftware.com.au.ilight.models;

import ilight.ascsoftware.com.au.ilight.enums.DaysOfWeekType;

import java.util.ArrayList;
import java.util.Arrays;

public class Schedule {
    private int onHours;
    private int onMinutes;
    private int offHours;
    private int offMinutes;
    /**
     * Starts empty rather than null, so the size checks and loops below work before any setter is
     * called; duplicates are allowed.
     */
    private ArrayList<DaysOfWeekType> repeatDays = new ArrayList<>();

    public int getOnHours() {
        return onHours;
    }

    public void setOnHours(int onHours) {
        this.onHours = onHours;
    }

    public int getOnMinutes() {
        return onMinutes;
    }

    public void setOnMinutes(int onMinutes) {
        this.onMinutes = onMinutes;
    }

    public int getOffHours() {
        return offHours;
    }

    public void setOffHours(int offHours) {
        this.offHours = offHours;
    }

    public int getOffMinutes() {
        return offMinutes;
    }

    public void setOffMinutes(int offMinutes) {
        this.offMinutes = offMinutes;
    }

    /**
     * Returns the live list, so callers that add or remove entries change this schedule directly.
     */
    public ArrayList<DaysOfWeekType> getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(ArrayList<DaysOfWeekType> repeatDays) {
        this.repeatDays = repeatDays;
    }

    public boolean hasOnTime() {
        // Either part below its bound counts as a time: hours 31 with minutes 63 gives false,
        // while hours 31 with minutes 0 gives true.
        if (onHours < 31 || onMinutes < 61) {
            return true;
        }

        return false;
    }

    public boolean hasOffTime() {
        if (offHours < 31 || offMinutes < 61) {
            return true;
        }

        return false;
    }

    public void setNoOffTime() {
        // 31 and 63 both fail the checks in hasOffTime, so it returns false afterwards.
        offHours = 31;
        offMinutes = 63;
    }

    public String daysRepeatInString() {
        String days = "";

        // Days are always listed Sunday first, whatever order repeatDays holds them in.
        if (hasRepeatDay(DaysOfWeekType.Sunday)) {
            days += "Sun, ";
        }

        if (hasRepeatDay(DaysOfWeekType.Monday)) {
            days += "Mon, ";
        }

        if (hasRepeatDay(DaysOfWeekType.Tuesday)) {
            days += "Tue, ";
        }

        if (hasRepeatDay(DaysOfWeekType.Wednesday)) {
            days += "Wed, ";
        }

        if (hasRepeatDay(DaysOfWeekType.Thursday)) {
            days += "Thu, ";
        }

        if (hasRepeatDay(DaysOfWeekType.Friday)) {
            days += "Fri, ";
        }

        if (hasRepeatDay(DaysOfWeekType.Saturday)) {
            days += "Sat, ";
        }

        //remove last comma
        if (days.length() > 2) {
            // Sunday and Friday build "Sun, Fri, " and end as "Sun, Fri"; with no days the string
            // stays empty.
            days = days.substring(0, days.length() - 2);
        }

        return days;
    }

    /**
     * Gives indices in ascending order with Sunday as 0, and lists a duplicated day once because
     * each day is tested once.
     */
    public ArrayList<Integer> selectedDaysArray() {
        ArrayList<Integer> days = new ArrayList<>();

        if (hasRepeatDay(DaysOfWeekType.Sunday)) {
            days.add(0);
        }

        if (hasRepeatDay(DaysOfWeekType.Monday)) {
            days.add(1);
        }

        if (hasRepeatDay(DaysOfWeekType.Tuesday)) {
            days.add(2);
        }

        if (hasRepeatDay(DaysOfWeekType.Wednesday)) {
            days.add(3);
        }

        if (hasRepeatDay(DaysOfWeekType.Thursday)) {
            days.add(4);
        }

        if (hasRepeatDay(DaysOfWeekType.Friday)) {
            days.add(5);
        }

        if (hasRepeatDay(DaysOfWeekType.Saturday)) {
            days.add(6);
        }

        return days;
    }

    public void defaultRepeatDays() {
        // Only an empty list is replaced; a partial list such as Monday alone is kept as it is.
        if (repeatDays.size() == 0) {
            repeatDays = new ArrayList<DaysOfWeekType>(Arrays.asList(DaysOfWeekType.Sunday, DaysOfWeekType.Monday, DaysOfWeekType.Tuesday,
                    DaysOfWeekType.Wednesday, DaysOfWeekType.Thursday, DaysOfWeekType.Friday, DaysOfWeekType.Saturday));
        }
    }

    public ArrayList<String> getAllDays() {
        return new ArrayList<String>(Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"));
    }

    public boolean[] getSelectedDays() {
        // An empty list is shown as all seven days ticked, matching what defaultRepeatDays would
        // store.
        if (repeatDays.size() == 0) {
            return new boolean[]{true, true, true, true, true, true, true};
        } else {
            return new boolean[]{hasRepeatDay(DaysOfWeekType.Sunday),
                    hasRepeatDay(DaysOfWeekType.Monday),
                    hasRepeatDay(DaysOfWeekType.Tuesday),
                    hasRepeatDay(DaysOfWeekType.Wednesday),
                    hasRepeatDay(DaysOfWeekType.Thursday),
                    hasRepeatDay(DaysOfWeekType.Friday),
                    hasRepeatDay(DaysOfWeekType.Saturday)};
        }
    }

    public void setSelectedDays(ArrayList<Integer> selectedDays) {
        // Replaces rather than merges: the old list is dropped first, values outside 0 to 6 are
        // ignored, and a repeated index adds that day twice.
        repeatDays = new ArrayList<>();

        for (int day : selectedDays) {
            switch (day) {
                case 0:
                    addRepeatDays(DaysOfWeekType.Sunday);
                    break;
                case 1:
                    addRepeatDays(DaysOfWeekType.Monday);
                    break;
                case 2:
                    addRepeatDays(DaysOfWeekType.Tuesday);
                    break;
                case 3:
                    addRepeatDays(DaysOfWeekType.Wednesday);
                    break;
                case 4:
                    addRepeatDays(DaysOfWeekType.Thursday);
                    break;
                case 5:
                    addRepeatDays(DaysOfWeekType.Friday);
                    break;
                case 6:
                    addRepeatDays(DaysOfWeekType.Saturday);
                    break;
            }
        }
    }

    public void addRepeatDays(DaysOfWeekType dayOfWeek) {
        repeatDays.add(dayOfWeek);
    }

    /**
     * Stops at the first match, so duplicate entries don't change the result.
     */
    public boolean hasRepeatDay(DaysOfWeekType dayOfWeek) {
        boolean dayFound = false;

        for (DaysOfWeekType day : repeatDays) {
            if (day == dayOfWeek) {
                dayFound = true;
                break;
            }
        }

        return dayFound;
    }

    /**
     * Same search as hasRepeatDay, returning 1 when found and 0 otherwise.
     */
    public int hasRepeatDayAsInt(DaysOfWeekType dayOfWeek) {
        int dayFound = 0;

        for (DaysOfWeekType day : repeatDays) {
            if (day == dayOfWeek) {
                dayFound = 1;
                break;
            }
        }

        return dayFound;
    }

    /**
     * Uses the same 0 to 6 numbering as selectedDaysArray; a value no case matches leaves 0, and a
     * null argument throws NullPointerException from the switch.
     */
    public int DayOfWeekToInteger(DaysOfWeekType dayOfWeek) {
        int val = 0;
        switch (dayOfWeek) {
            case Sunday:
                val = 0;
                break;
            case Monday:
                val = 1;
                break;
            case Tuesday:
                val = 2;
                break;
            case Wednesday:
                val = 3;
                break;
            case Thursday:
                val = 4;
                break;
            case Friday:
                val = 5;
                break;
            case Saturday:
                val = 6;
                break;
        }

        return val;
    }

    /**
     * The default branch falls back to Sunday for any value no case matches.
     */
    public String DayOfWeekToString(DaysOfWeekType dayOfWeek) {
        String val = "";
        switch (dayOfWeek) {
            case Sunday:
                val = "Sunday";
                break;
            case Monday:
                val = "Monday";
                break;
            case Tuesday:
                val = "Tuesday";
                break;
            case Wednesday:
                val = "Wednesday";
                break;
            case Thursday:
                val = "Thursday";
                break;
            case Friday:
                val = "Friday";
                break;
            case Saturday:
                val = "Saturday";
                break;
            default:
                val = "Sunday";
        }

        return val;
    }
}
