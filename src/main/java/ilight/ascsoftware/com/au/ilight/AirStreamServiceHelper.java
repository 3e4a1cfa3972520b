/*
 * Sends control and configuration commands for lights, switches, favourites, schedules, alarms and
 * the bridge network to a remote endpoint, and parses the few replies that carry data. Most
 * methods follow one pattern: fill a JSONObject with short keys, give it to a new WebServiceTask
 * with a command name and the POST method, and call execute; if building the payload throws
 * JSONException, the stack trace is printed and nothing is sent. Methods that report back attach a
 * WebResponse whose onResponse sends an empty reply, a reply without OK, or unparsable JSON to
 * Callback.onFailure. Replies that carry data are written into the shared iLightSettings singleton
 * before onSuccess runs, and a successful pairing also starts SystemDataService to reload system
 * data.
 */
package ilight.ascsoftware.com.au.ilight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import ilight.ascsoftware.com.au.ilight.enums.DaysOfWeekType;
import ilight.ascsoftware.com.au.ilight.enums.RequestType;
import ilight.ascsoftware.com.au.ilight.enums.SpecialFxType;
import ilight.ascsoftware.com.au.ilight.enums.SwitchPlatform;
import ilight.ascsoftware.com.au.ilight.models.Component;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.NetworkConfig;
import ilight.ascsoftware.com.au.ilight.models.ScheduleFavourite;
import ilight.ascsoftware.com.au.ilight.models.Switch;
import ilight.ascsoftware.com.au.ilight.models.SwitchConfig;
import ilight.ascsoftware.com.au.ilight.music.LightMusicData;
import ilight.ascsoftware.com.au.ilight.services.FavouritesService;
import ilight.ascsoftware.com.au.ilight.services.LightService;
import ilight.ascsoftware.com.au.ilight.services.SwitchService;
import ilight.ascsoftware.com.au.ilight.services.SystemDataService;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so callers need no instance; each call, including each pairing retry,
 * builds its own WebServiceTask, so no request object is shared between calls.
 */
public class AirStreamServiceHelper {

    /**
     * Asks the bridge to remove a light or switch and, only after an OK reply, drops it from the
     * local lists in iLightSettings, so local state stays as it was when the bridge refuses. The
     * callback may be null here, unlike in most methods of this class.
     */
    public static void deleteDevice(final Component component, final Callback callback) {
        // Any component that is not a Light is sent as Type 2, which the handler below treats as a
        // switch; for example a non-Light component with index 4 gives Type 2, No 4.
        final int removeType = (component instanceof Light)?1:2;

        JSONObject param = new JSONObject();
        try {
            param.put("Type", removeType);
            param.put("No", component.getIndex());
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here means neither onSuccess nor onFailure is ever invoked for this call.
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                // The reply is matched by substring, so any text containing OK counts as success;
                // an empty reply lands in the failure branch.
                if (response.contains("OK")) {
                    // removeType is final so the anonymous handler can capture it; it decides
                    // which local list is updated once the bridge confirms.
                    if (removeType == 1) {
                        //remove from light list
                        iLightSettings.getInstance().removeLightAtIndex(component.getIndex());
                    } else {
                        //remove from switch list
                        iLightSettings.getInstance().removeSwitchesForIndex(component.getIndex());
                    }

                    // Both callback branches are guarded, so a caller that does not need the
                    // result can pass null.
                    if (callback!=null) {
                        callback.onSuccess("");
                    }
                } else {
                    if (callback!=null) {
                        callback.onFailure();
                    }
                }
            }
        };
        task.command ="LiRemove";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Starts pairing as attempt 1; the three-argument overload retries by itself until the attempt
     * counter passes 3.
     */
    public static void pairDevice(final Context lightContext, final Callback callback) {
        pairDevice(lightContext, callback, 1);
    }

    /**
     * Requests the firmware list with request Type 6 and both index fields zero, stores it in
     * iLightSettings as the system device list, then calls onSuccess with an empty string. The
     * callback is invoked without a null check, so it must be supplied.
     */
    public static void retrieveDevices(final Context lightsContext, final Callback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("Type", 6);
            param.put("No", 0);
            param.put("No1", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiRequest";
        task.requestMethod ="POST";
        // The LiRequest queries in this class set requestType to iLightRequest; the setters leave
        // requestType untouched.
        task.requestType = RequestType.iLightRequest;
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                // An empty reply fails at once without any attempt to parse it.
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    //turn the response into a json object
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getString throws JSONException when Fmw is absent or the reply is not
                        // JSON, which reaches the catch and reports failure without touching the
                        // stored device list.
                        String deviceNameVersions = obj.getString("Fmw");

                        // The length check matters because splitting an empty string yields one
                        // empty element; without it the list would hold a single blank entry
                        // instead of none. For example an Fmw value of L1,S2 gives the two-element
                        // list [L1, S2].
                        if (deviceNameVersions.length()>0) {
                            //create a list object and return it
                            iLightSettings.getInstance().setSystemDevices(new ArrayList<>(Arrays.asList(deviceNameVersions.split(","))));
                        } else {
                            iLightSettings.getInstance().setSystemDevices(new ArrayList<String>());
                        }
                        callback.onSuccess("");
                    } catch (JSONException e) {
                        callback.onFailure();
                    }

                }
            }
        };

        task.execute(param);
    }

    /**
     * No response handler is set, so the caller learns nothing about success and no local model is
     * updated; the same holds for every setter here that does not take a Callback.
     */
    public static void setLightTemperature(int lightIndex, int temperatureValue) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("Temp", temperatureValue);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiTemp";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Sends the brightness value as given under Bright, with no range check.
     */
    public static void setLightBrightness(int lightIndex, int brightnessValue) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("Bright", brightnessValue);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiBright";
        task.requestMethod ="POST";
        task.execute(param);
    }
    public static void turnLightOnOff(int lightIndex, boolean onValue) {
        // Maps true to 1 and false to 0 because the On field is sent as an integer.
        int lightStatus = (onValue) ? 1 : 0;

        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("On", lightStatus);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiOn";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Sends a pair request and reads LiPair.Type from the reply: 0 means nothing paired, 1 a
     * light, any other value a switch. Attempts start at 1 and a retry is issued while attempt is
     * 3 or less, so with repeated Type 0 replies the requests carry attempts 1, 2, 3 and 4, and
     * the fourth reports onFailure: four requests in all. The callback must not be null.
     */
    public static void pairDevice(final Context lightContext, final Callback callback, final int attempt) {

        JSONObject param = new JSONObject();
        try {
            param.put("Pair", 1);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiPair";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                // An empty reply fails immediately without retrying, unlike a Type 0 reply or a
                // parse error.
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    //turn the response into a json object
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Both the LiPair object and its Type field are required; if either is
                        // missing the JSONException is handled in the catch below like an
                        // unreadable reply.
                        int deviceType = obj.getJSONObject("LiPair").getInt("Type");

                        // The returns in both branches stop this handler so that the system data
                        // reload and onSuccess below run only for a paired device.
                        if (deviceType==0) {
                            //this means we didn't pair up
                            //give up once the attempt limit is passed, otherwise retry
                            if (attempt > 3) {
                                callback.onFailure();
                                return;
                            } else {
                                // The retry reuses the same context and callback, so across the
                                // whole chain of attempts the caller receives at most one of
                                // onSuccess or onFailure.
                                pairDevice(lightContext, callback, attempt+1);
                                return;
                            }
                        }

                        //refresh system data
                        LoadSystemData(lightContext);

                        // System data is reloaded by starting SystemDataService before the
                        // callback fires; a type of 1 reports Light, and any other nonzero type,
                        // such as 2, reports Switch.
                        if (deviceType==1) {
                            callback.onSuccess("Light");
                        } else {
                            callback.onSuccess("Switch");
                        }
                    } catch (JSONException e) {
                        //catch the error and decide if we enter the recursive loop again.
                        if (attempt <= 3) {
                            // A parse error retries under the same bound as a Type 0 reply:
                            // attempts 1 to 3 retry, attempt 4 and above fail.
                            pairDevice(lightContext, callback, attempt+1);
                        } else {
                            callback.onFailure();
                        }
                    }

                }
            }
        };

        task.execute(param);

    }

    /**
     * Changes the local Light model before the payload is built, so the model shows the new mode
     * even if the payload cannot be built or the bridge rejects the request, since no reply is
     * checked.
     */
    public static void setRgbMode(Light lamp, boolean rgbStatus) {
        lamp.setRgbMode(rgbStatus);
        int lightStatus = (rgbStatus) ? 1 : 0;

        JSONObject param = new JSONObject();
        try {
            param.put("No", lamp.getIndex());
            param.put("Rgb", lightStatus);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiRgbMode";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Splits a packed colour int into its 0 to 255 channels with android.graphics.Color and drops
     * alpha; for example 0xFF336699 becomes red 51, green 102, blue 153, which are then sent by
     * the four-argument overload.
     */
    public static void setLightRgbColour(int lightIndex, int rgbValues) {
        int red = Color.red(rgbValues);
        int green = Color.green(rgbValues);
        int blue = Color.blue(rgbValues);
        setLightRgbColour(lightIndex, red, green, blue);
    }


    /**
     * Sends the three channel values as R, G and B exactly as given, without clamping to 0 to 255.
     */
    public static void setLightRgbColour(int lightIndex, int red, int green, int blue) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("R", red);
            param.put("G", green);
            param.put("B", blue);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiRgb";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Starts SystemDataService with an explicit intent; the reload itself happens in that service.
     * pairDevice calls this after a successful pairing.
     */
    protected static void LoadSystemData(Context lightContext) {
        Intent lightServiceIntent = new Intent(lightContext, SystemDataService.class);
        lightContext.startService(lightServiceIntent);
    }

    /**
     * Starts LightService with an explicit intent, in the same way as the other Load methods, each
     * of which targets one service class.
     */
    public static void LoadLightData(Context lightContext) {
        Intent lightServiceIntent = new Intent(lightContext, LightService.class);
        lightContext.startService(lightServiceIntent);
    }

    /**
     * Starts SwitchService with an explicit intent.
     */
    public static void LoadSwitchData(Context lightContext) {
        Intent lightServiceIntent = new Intent(lightContext, SwitchService.class);
        lightContext.startService(lightServiceIntent);
    }

    /**
     * Starts FavouritesService with an explicit intent to reload schedule and favourite data.
     */
    public static void LoadScheduleData(Context lightContext) {
        Intent lightServiceIntent = new Intent(lightContext, FavouritesService.class);
        lightContext.startService(lightServiceIntent);
    }

    /**
     * The callback must not be null; an empty reply and a reply lacking OK both report failure,
     * and success passes an empty string.
     */
    public static void activateFavourite(int favouriteIndex, final Callback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", favouriteIndex);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiFavAct";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * Renames the favourite with the given index; the name is sent as given and the reply is
     * judged by the same empty and OK checks as activateFavourite.
     */
    public static void updateFavouriteName(int favouriteIndex, String favouriteName, final Callback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", favouriteIndex);
            param.put("Name", favouriteName);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiFavName";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * Encodes the chosen lights as a 255-character mask of 0 and 1 characters where position n
     * stands for the light with index n; lights 0 and 3 give 1001 followed by 251 zeros. Indexes
     * must lie in 0 to 254, otherwise the array write throws ArrayIndexOutOfBoundsException before
     * any request is sent. A light listed twice just sets the same position again, and an empty
     * list sends all zeros.
     */
    public static void updateFavouriteLights(int favouriteIndex, ArrayList<Light> applicableLights, final Callback callback) {
        char[] allLights = new char[255];
        Arrays.fill(allLights, '0');

        //now only set the ones we want to work with
        for (Light l : applicableLights) {
           allLights[l.getIndex()] = '1';
        }

        String fullLights = new String(allLights);

        JSONObject param = new JSONObject();
        try {
            param.put("No", favouriteIndex);
            param.put("Ap", fullLights);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiFavSet";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * The message chosen here is passed to onSuccess so the caller can show it; failure carries no
     * message.
     */
    public static void enableSchedule(int favouriteIndex, boolean scheduleEnabled, final Callback callback) {
        int enable = 0;
        String message = "Schedule Disabled";
        if (scheduleEnabled) {
            enable = 1;
            message = "Schedule Enabled";
        }

        JSONObject param = new JSONObject();
        try {
            param.put("No", favouriteIndex);
            param.put("En", enable);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        // Copied to a final local because the anonymous handler can only capture effectively final
        // variables, and message is reassigned above.
        final String scheduleMessage = message;

        WebServiceTask task = new WebServiceTask();
        task.command ="LiFavEn";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        callback.onSuccess(scheduleMessage);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * Sends the schedule's on and off hour and minute plus one integer per weekday, where M, Tu,
     * W, Th, F, Sa and Su each carry hasRepeatDayAsInt for that day; the callback must not be
     * null.
     */
    public static void updateSchedule(ScheduleFavourite schedule, final Callback callback) {

        JSONObject param = new JSONObject();
        try {
            param.put("No", schedule.getNumber());
            param.put("OnH", schedule.getOnHours());
            param.put("OnM", schedule.getOnMinutes());
            param.put("OffH", schedule.getOffHours());
            param.put("OffM", schedule.getOffMinutes());

            param.put("M", schedule.hasRepeatDayAsInt(DaysOfWeekType.Monday));
            param.put("Tu", schedule.hasRepeatDayAsInt(DaysOfWeekType.Tuesday));
            param.put("W", schedule.hasRepeatDayAsInt(DaysOfWeekType.Wednesday));
            param.put("Th", schedule.hasRepeatDayAsInt(DaysOfWeekType.Thursday));
            param.put("F", schedule.hasRepeatDayAsInt(DaysOfWeekType.Friday));
            param.put("Sa", schedule.hasRepeatDayAsInt(DaysOfWeekType.Saturday));
            param.put("Su", schedule.hasRepeatDayAsInt(DaysOfWeekType.Sunday));

        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiFavTime";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }


    //region Top menu of light list
    public static void turnOnAllLights(final Callback callback) {
        //turn on - should only send on=1
        JSONObject param = new JSONObject();
        // Unlike most callbacks here, this one may be null, since every branch of the handler
        // checks before calling it.
        try {
            param.put("On", 1);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiAllOn";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    if (callback!=null)
                        callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        if (callback!=null)
                            callback.onSuccess("");
                    } else {
                        if (callback!=null)
                            callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * Mirror of turnOnAllLights with Off set to 1 and the LiAllOff command; a null callback is
     * allowed.
     */
    public static void turnOffAllLights(final Callback callback) {
        //turn off - should only send off=1
        JSONObject param = new JSONObject();
        try {
            param.put("Off", 1);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiAllOff";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    if (callback!=null)
                        callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        if (callback!=null)
                            callback.onSuccess("");
                    } else {
                        if (callback!=null)
                            callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    //endregion

    //region test functions

    public static void changeConfigPassword(String newPassword) {
        // Sends the new configuration password under the key LiPass with no response handler, so
        // the outcome is not reported to the caller.
        JSONObject param = new JSONObject();
        try {
            param.put("LiPass", newPassword);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="";
        task.requestMethod ="POST";
        task.execute(param);
    }

    public static void changeTagLine1(String newTagLine1) {
        //not supported
    }

    public static void changeTagLine2(String newTagLine2) {
        //not supported
    }

    /**
     * Sends New set to 1 under LiNewBridge; no reply is read and no local state changes.
     */
    public static void changeBridge() {
        JSONObject param = new JSONObject();
        try {
            param.put("New", 1);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiNewBridge";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * true becomes AdLock 1 and false becomes 0.
     */
    public static void setLockLayoutAdjustment(boolean lockState) {
        int value = (lockState) ? 1 : 0;
        JSONObject param = new JSONObject();
        try {
            param.put("AdLock", value);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiAdLock";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * The channel number is passed through unchecked.
     */
    public static void setRfChannel(int rfChannel) {
        JSONObject param = new JSONObject();
        try {
            param.put("Ch", rfChannel);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiRfCh";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Sends the phone's current local date and time to the bridge, taken once from a single Joda
     * DateTime so that all fields belong to the same instant.
     */
    public static void setAshTime() {
        DateTime currentDateTime = new DateTime();
        int hours = currentDateTime.getHourOfDay();
        int minutes = currentDateTime.getMinuteOfHour();
        int seconds = currentDateTime.getSecondOfMinute();

        int day = currentDateTime.getDayOfMonth();
        int month = currentDateTime.getMonthOfYear();
        // Keeps the third and fourth characters of the year, so a four-digit year is sent as its
        // last two digits; a year string shorter than four characters would throw
        // StringIndexOutOfBoundsException.
        int year = Integer.parseInt(
                String.valueOf(currentDateTime.getYear()).substring(2, 4));

        // Joda uses ISO numbering, Monday 1 through Sunday 7, and that number is sent as dow.
        int dayOfWeek = currentDateTime.getDayOfWeek();

        JSONObject param = new JSONObject();
        try {
            param.put("Y", year);
            param.put("Mo", month);
            param.put("D", day);
            param.put("dow", dayOfWeek);
            param.put("h", hours);
            param.put("mi", minutes);
            param.put("s", seconds);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="Time";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Always sends PwrOn 1 under LiPwrOn; setSystemLightPowerOnOption sends the same command with
     * a value chosen by the caller.
     */
    public static void setLightPoweredOnSetting() {
        JSONObject param = new JSONObject();
        try {
            param.put("PwrOn", 1);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }        WebServiceTask task = new WebServiceTask();
        task.command ="LiPwrOn";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Sends the acceleration speed for one light as given, with no range check.
     */
    public static void setLightAcceleration(int lightIndex, int accelerationSpeed) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("Accel", accelerationSpeed);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }        WebServiceTask task = new WebServiceTask();
        task.command ="LiAccel";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Sends iSen as 0 or 1 and leaves the Light model untouched; updateLightISense sends the same
     * command but also updates the model.
     */
    public static void setLightIsense(int lightIndex, boolean isenseValue) {
        int value = (isenseValue) ? 1 : 0;

        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("iSen", value);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiiSense";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * The effect is sent as a raw int, with no conversion to or from SpecialFxType here.
     */
    public static void setLightSpecialEffects(int lightIndex, int specialEffect) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("Fx", specialEffect);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiFx";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Same command and payload as updateAllLightsHolidayMode, but takes a primitive boolean, so
     * null cannot be passed.
     */
    public static void setAllLightHolidayMode(boolean isHolidayMode) {
        int value = (isHolidayMode) ? 1 : 0;
        JSONObject param = new JSONObject();
        try {
            param.put("Hol", value);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiHoliday";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * The name is sent as given under Name; the Light model is not updated here.
     */
    public static void setLightName(int lightIndex, String lightName) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("Name", lightName);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiName";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * true becomes AlOf 1 and false becomes 0 for the light with the given index.
     */
    public static void setLightAllOff(int lightIndex, boolean allOffEnabled) {
        int value = (allOffEnabled) ? 1 : 0;
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("AlOf", value);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiAlOf";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * true becomes AlOn 1 and false becomes 0 for the light with the given index.
     */
    public static void setLightAllOn(int lightIndex, boolean allOnEnabled) {
        int value = (allOnEnabled) ? 1 : 0;
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("AlOn", value);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiAlOn";
        task.requestMethod ="POST";
        task.execute(param);
    }

    /**
     * Sends the page id for one light unchecked, with no reply read.
     */
    public static void setLightPageNumber(int lightIndex, int pageId) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("Page", pageId);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiPage";
        task.requestMethod ="POST";
        task.execute(param);
    }
    //endregion

    //region configuration settings for lights in the advanced menu
    public static void updateLightGroupSetting(Light l, int groupIndexNumber) {
        //param is indexed from zero therefore always subtract 1
        if (groupIndexNumber > 0) {
            // A group number of 0 or below leaves the light's current group unchanged, and that
            // current value is still sent; for example 3 stores and sends group 2.
            l.setGroupNo(groupIndexNumber-1);
        }

        JSONObject param = new JSONObject();
        try {
            param.put("No", l.getIndex());
            param.put("Group", l.getGroupNo());
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiGroup";
        task.requestMethod ="POST";

        task.execute(param);
    }
    //endregion

    //region update switch group for a switch button
    public static void updateSwitchGroupSetting(Switch s, SwitchPlatform sp, int groupIndexNumber) {

        //param is indexed from zero therefore always subtract 1
        if (groupIndexNumber > 0) {
            // Same rule as for lights: 1 is stored as group 0, and 0 or below keeps the old group.
            s.setGroupNo(groupIndexNumber-1);
        }
        // The platform is set on the model whatever the group number.
        s.setPlatform(sp);

        // The request is filled only from this SwitchConfig built for the switch's index, not read
        // directly from the fields of s changed above.
        SwitchConfig switchConfig = new SwitchConfig(s.getIndex());

        JSONObject param = new JSONObject();
        try {
            param.put("No", switchConfig.No);
            param.put("LiNo", switchConfig.LiNo);
            param.put("OccSys", switchConfig.OccSys);
            param.put("OccNo", switchConfig.OccNo);
            param.put("But1Sys", switchConfig.But1Sys);
            param.put("But1No", switchConfig.But1No);
            param.put("But2Sys", switchConfig.But2Sys);
            param.put("But2No", switchConfig.But2No);
            param.put("But3Sys", switchConfig.But3Sys);
            param.put("But3No", switchConfig.But3No);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="SwConfig";
        task.requestMethod ="POST";

        task.execute(param);
    }
    //endregion

    //region Change whether a light retrieves info from other lights and can respond
    public static void updateLightISense(Light lamp, Boolean iSenseChosen) {

        // The model is updated before the payload is built, so it changes even if the send is
        // abandoned; iSenseChosen is unboxed in the test that follows, so null throws
        // NullPointerException.
        lamp.setiSense(iSenseChosen);

        //if iSense is true and the special effect is Auto then we need to go ahead
        //and change the special effect to none
        if (iSenseChosen && lamp.getSpecialFx() == SpecialFxType.Auto) {
            // The switch of the effect to None is made only on the local model; no LiFx request is
            // sent for it here.
            lamp.setSpecialFx(SpecialFxType.None);
        }

        JSONObject param = new JSONObject();
        try {
            param.put("No", lamp.getIndex());
            // iSen goes out as a JSON boolean here, while setLightIsense sends 0 or 1 for the same
            // command.
            param.put("iSen", iSenseChosen);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiiSense";
        task.requestMethod ="POST";
        task.execute(param);
    }
    //endregion

    //region change the holiday mode for all lights
    public static void updateAllLightsHolidayMode(Boolean isHolidayMode) {
        // Unboxing happens here, so a null Boolean throws NullPointerException before anything is
        // sent.
        int value = (isHolidayMode) ? 1 : 0;
        JSONObject param = new JSONObject();
        try {
            param.put("Hol", value);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiHoliday";
        task.requestMethod ="POST";
        task.execute(param);
    }
    //endregion

    //setting the default setting for when a light is powered on
    public static void setSystemLightPowerOnOption(int powerOnValue) {
        // Passes powerOnValue through unchecked under the LiPwrOn command.
        JSONObject param = new JSONObject();
        try {
            param.put("PwrOn", powerOnValue);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiPwrOn";
        task.requestMethod ="POST";
        task.execute(param);
    }

    //region update the light location
    public static void updateLightLocation(Light light, int locationX, int locationY) {

        // The model is updated before sending, as in setRgbMode, so it keeps the new position even
        // if no request goes out.
        light.setLocationY(locationY);
        light.setLocationX(locationX);

        JSONObject param = new JSONObject();
        try {
            param.put("No", light.getIndex());
            param.put("x", locationX);
            param.put("y", locationY);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command = "LiLoc";
        task.requestMethod = "POST";
        task.execute(param);
    }
    //endregion

    //region Update light occupancy strategy
    public static void updateLightOccupancyStrategy(Light light) {

        // Sends the four occupancy delay and brightness values already stored on the Light;
        // nothing here changes them, so callers must set them on the model first.
        JSONObject param = new JSONObject();
        try {
            param.put("No", light.getIndex());
            param.put("D1", light.getOccDelay1());
            param.put("A1", light.getOccBrightness1());
            param.put("D2", light.getOccDelay2());
            param.put("A2", light.getOccBrightness2());
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command = "LiOccSt";
        task.requestMethod = "POST";
        task.execute(param);
    }
    //endregion

    public static void updateLightOccupancyAutoOn(Light light, boolean lightOccAutoEnable) {

        // The model is updated first; true is then sent as On 1 and false as 0.
        light.setOccAutoEnable(lightOccAutoEnable);

        int occAutoEnable = 0;
        if (lightOccAutoEnable) {
            occAutoEnable = 1;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("No", light.getIndex());
            param.put("On", occAutoEnable);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command = "LiOccAutoOn";
        task.requestMethod = "POST";
        task.execute(param);
    }
    //region retrieve light network config for the built in bridge
    public static void retrieveNetworkConfig(final Callback callback) {
        // Queries request Type 7 and copies the network settings from the Time object of the reply
        // into a new NetworkConfig, which replaces the current one in iLightSettings. The callback
        // must not be null.
        JSONObject param = new JSONObject();
        try {
            param.put("Type", 7);
            param.put("No", 0);
            param.put("No1", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiRequest";
        task.requestType = RequestType.iLightRequest;
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    //turn the response into a json object
                    try {
                        // Every field is required: a missing key throws JSONException before
                        // setCurrentNetworkConfig, so a partial config is never stored and
                        // onFailure is called instead.
                        JSONObject obj = new JSONObject(response).getJSONObject("Time");
                        NetworkConfig networkConfig = new NetworkConfig();
                        networkConfig.ipAddress = obj.getString("IpAddress");
                        networkConfig.macAddress = obj.getString("Mac");
                        networkConfig.staticIpAddress = obj.getString("StaticIp");
                        networkConfig.mask = obj.getString("Mask");
                        networkConfig.gateway = obj.getString("Gateway");
                        networkConfig.dnsPrimary = obj.getString("PriDns");
                        networkConfig.dnsSecondary = obj.getString("SecDns");
                        // Dhcp is read as an int; updateNetworkConfig sends it back under the same
                        // key.
                        networkConfig.dhcp = obj.getInt("Dhcp");

                        iLightSettings.getInstance().setCurrentNetworkConfig(networkConfig);

                        callback.onSuccess("");
                    } catch (JSONException e) {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }
    //endregion

    //region update to new network config to the built in bridge
    public static void updateNetworkConfig(NetworkConfig networkConfig) {
        // Sends back all fields except ipAddress and macAddress, which are only ever read from the
        // bridge in this class; no reply is checked.
        JSONObject param = new JSONObject();
        try {
            param.put("Dhcp", networkConfig.dhcp);
            param.put("StaticIp", networkConfig.staticIpAddress);
            param.put("Mask", networkConfig.mask);
            param.put("Gateway", networkConfig.gateway);
            param.put("PriDns", networkConfig.dnsPrimary);
            param.put("SecDns", networkConfig.dnsSecondary);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiNetSet";
        task.requestMethod ="POST";
        task.execute(param);
    }
    //endregion

    public static void retrieveLastButtonAndSwitch(final Callback callback) {
        // Type 8 asks for the last switch button pressed; onSuccess receives either a prompt or a
        // description of that button, and the callback must not be null.
        JSONObject param = new JSONObject();
        try {
            param.put("Type", 8);
            param.put("No", 0);
            param.put("No1", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiRequest";
        task.requestType = RequestType.iLightRequest;
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    //turn the response into a json object
                    try {
                        JSONObject obj = new JSONObject(response).getJSONObject("LiLastButton");
                        int switchNumber = obj.getInt("Sw");
                        int buttonNumber = obj.getInt("But");
                        String returnMessage = "Press a button";

                        //if either value is 255 or more then no button has been pressed yet
                        //therefore keep the default value of returnMessage "Press a button"
                        if (255 > switchNumber && 255 > buttonNumber) {
                            // Indexes from the bridge are zero-based and shown one-based; Sw 0 and
                            // But 2 produce Last Button Pressed 3, a newline, then which is on
                            // Switch S1.
                            returnMessage = "Last Button Pressed " + (buttonNumber+1) + "\n which is on Switch S" + (switchNumber+1);
                        }

                        callback.onSuccess(returnMessage);
                    } catch (JSONException e) {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * Sends the alarm time, the weekday flags from hasRepeatDayAsInt, and En from hasAlarmSet, so
     * a model without an alarm set sends En 0 with its current time and days.
     */
    public static void scheduleAlarm(Light alarm, final Callback callback) {

        int enabled = (alarm.hasAlarmSet()) ? 1 : 0;

        JSONObject param = new JSONObject();
        try {
            param.put("No", alarm.getIndex());
            param.put("AlH", alarm.getAlarmHours());
            param.put("AlM", alarm.getAlarmMinutes());

            param.put("Su", alarm.hasRepeatDayAsInt(DaysOfWeekType.Sunday));
            param.put("M", alarm.hasRepeatDayAsInt(DaysOfWeekType.Monday));
            param.put("Tu", alarm.hasRepeatDayAsInt(DaysOfWeekType.Tuesday));
            param.put("W", alarm.hasRepeatDayAsInt(DaysOfWeekType.Wednesday));
            param.put("Th", alarm.hasRepeatDayAsInt(DaysOfWeekType.Thursday));
            param.put("F", alarm.hasRepeatDayAsInt(DaysOfWeekType.Friday));
            param.put("Sa", alarm.hasRepeatDayAsInt(DaysOfWeekType.Saturday));

            param.put("En", enabled);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiLampAlarm";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * Time is always sent as 1; the callback must not be null and gets an empty string on an OK
     * reply.
     */
    public static void snoozeAlarm(int lightIndex, final Callback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("No", lightIndex);
            param.put("Time", 1);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }

        WebServiceTask task = new WebServiceTask();
        task.command ="LiAlSnooze";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                if (response.length() == 0) {
                    callback.onFailure();
                } else {
                    if (response.contains("OK")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        task.execute(param);
    }

    /**
     * Sends one colour frame with RgbOn fixed at 1 and Temp at 0, taking brightness and the red,
     * green and blue values from lightMusicData.
     */
    public static void updateLightMusic(LightMusicData lightMusicData, final Callback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("RgbOn", 1);
            param.put("Temp", 0);
            param.put("Bright", lightMusicData.brightness);
            param.put("R", lightMusicData.red);
            param.put("G", lightMusicData.green);
            param.put("B", lightMusicData.blue);
        } catch (JSONException e) {
            //unable to proceed
            e.printStackTrace();
            return;
        }
        WebServiceTask task = new WebServiceTask();
        task.command ="LiMusic";
        task.requestMethod ="POST";
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                // The whole handler does nothing when callback is null, so a null callback is
                // allowed here.
                if (callback!=null) {
                    if (response.length() == 0) {
                        callback.onFailure();
                    } else {
                        if (response.contains("OK")) {
                            callback.onSuccess("");
                        } else {
                            callback.onFailure();
                        }
                    }
                }
            }
        };
        task.execute(param);

    }
}
