/*
 * Converts a millisecond count into a minutes:seconds string with two-digit seconds.
 */
package ilight.ascsoftware.com.au.ilight.music;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class Formatter {
    private static NumberFormat numberFormat = new DecimalFormat("00");

    private Formatter() {
    } // Preventing instantiation of this class

    public static String formatTimeFromMillis(int timeInMillis) {
        int mins = timeInMillis / 60000;
        int sec = (timeInMillis % 60000) / 1000;

        // For example, 125000 ms gives 2 minutes and 5 seconds, which formats as "2:05".
        return mins + ":" + numberFormat.format(sec);
    }
}
