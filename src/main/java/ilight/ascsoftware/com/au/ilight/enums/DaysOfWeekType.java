/*
 * Seven week days, Sunday first, matching the day indices 0 to 6 used by Light.
 */
package ilight.ascsoftware.com.au.ilight.enums;

public enum DaysOfWeekType {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday
}
