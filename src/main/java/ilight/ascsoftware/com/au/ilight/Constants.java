/*
 * Shared constants: service URLs, broadcast action and extra keys, permission request codes,
 * reload-state codes and three theme colours. The host can be overridden with the airstream.host
 * system property, which is read once when the class loads.
 */
package ilight.ascsoftware.com.au.ilight;

import android.graphics.Color;

public class Constants {
    /**
     * The API base is the host plus /api/ilight/v2, while the login URL below is the bare host.
     */
    public static final String AIRSTREAM_URL = System.getProperty("airstream.host", "https://cloud.lighting-service.example") + "/api/ilight/v2";
    public static final String AIRSTREAM_LOGIN_URL = System.getProperty("airstream.host", "https://cloud.lighting-service.example");

    public static final String BROADCAST_ACTION = "au.com.ascsoftware.ilight.BROADCAST";
    public static final String EXTENDED_DATA_STATUS = "au.com.ascsoftware.izone.STATUS";

    /**
     * These codes must stay distinct so that a permission result can be matched to the request
     * that asked for it.
     */
    public static final int REQUEST_CODE_ASK_PERMISSION_PLAY_MUSIC = 1;
    public static final int REQUEST_CODE_ASK_PERMISSION_ALARM_WAKE = 2;
    public static final int REQUEST_CODE_ASK_PERMISSION_DEVICE_NAMES = 3;

    public static final int STATE_HAM_FOUND = 0;
    public static final int STATE_SYSTEM_RELOADED = 1;
    public static final int STATE_LIGHTS_RELOADED = 2;
    public static final int STATE_SWITCHES_RELOADED = 3;
    public static final int STATE_SCHEDULES_RELOADED = 4;

    public static final int ColourCold = Color.rgb(41, 171, 255);
    public static final int ColourWarm = Color.rgb(243, 156, 18);
    public static final int ColourMed = Color.rgb(230, 230, 230);

}
