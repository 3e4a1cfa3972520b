/*
 * Two values that choose between favourites and schedules.
 */
package ilight.ascsoftware.com.au.ilight.enums;

public enum FavouriteScheduleType {
    Favourites,
    Schedules
}
