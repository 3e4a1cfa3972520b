/*
 * Holds the app's shared in-memory state in one eagerly created instance reached through
 * getInstance. That state covers connection and login details, lights, switches, schedule
 * favourites, discovered devices and pending alarms, plus the light, component, favourite and
 * device currently selected. Most getters hand back the stored lists themselves, so a caller that
 * adds to or removes from them changes the shared state. Discovered devices go through addDevice,
 * which merges each one against the known list and against the names DeviceNameStore loaded when
 * the instance was built; saveCurrentDevices writes them back. The query methods filter or group
 * lights and switches by page, group and index, and alarms stay stored until popAlarmsForLight
 * takes them out.
 */
package ilight.ascsoftware.com.au.ilight;

import ilight.ascsoftware.com.au.ilight.enums.SpecialFxType;
import ilight.ascsoftware.com.au.ilight.enums.SwitchType;
import ilight.ascsoftware.com.au.ilight.models.AlarmWithIntent;
import ilight.ascsoftware.com.au.ilight.models.Component;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.NetworkConfig;
import ilight.ascsoftware.com.au.ilight.models.ScheduleFavourite;
import ilight.ascsoftware.com.au.ilight.models.Switch;
import ilight.ascsoftware.com.au.ilight.models.SystemState;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;
import ilight.ascsoftware.com.au.ilight.models.iLightDeviceName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class iLightSettings {
    /**
     * Built when the class is initialised, so the constructor, and with it the device-name load,
     * runs once before any getInstance call can return.
     */
    private static iLightSettings ourInstance = new iLightSettings();
    private String serverUrl;
    private SystemState systemState;
    private ArrayList<Light> lights;
    private ArrayList<Switch> switches;
    private ArrayList<ScheduleFavourite> schedules;
    private ArrayList<iLightDevice> iLightDevices;
    private ArrayList<AlarmWithIntent> alarmWithIntents;
    private ScheduleFavourite currentFavourite;
    private Light currentLight;
    private Component currentComponent;
    private ArrayList<String> systemDevices;
    private iLightDevice currentILightDevice;
	/**
	 * Stored names keyed by device UId, read by addDevice through existingNameForDevice and handed
	 * to DeviceNameStore with the device list when saving.
	 */
	private ArrayList<iLightDeviceName> deviceNames;
    private boolean wifiListenerStarted;
    /**
     * Null means no user is set, which is why this is an Integer rather than an int.
     */
    private Integer currentUserId;
    /**
     * Starts at 0 and only ever rises through addLight or updateMaxPageNumberIfNeeded, unless
     * setMaxPageNumber assigns it directly.
     */
    private int maxPageNumber;
    /**
     * Defaults to false, so isCurrentlyConnectedToWorldwide reports true until this is set.
     */
    private boolean connectedToDevice;
    private String airStreamDeviceUId;
    private NetworkConfig currentNetworkConfig;
    private MusicSystem currentMusicSystem;
    private AlarmWithIntent triggeredAlarm;
    private boolean displayAlarmTriggered;
    private String accessToken;
    private int alarmLightIndex;

    public static iLightSettings getInstance() {
        return ourInstance;
    }

    private iLightSettings() {
        systemState = new SystemState();
        lights = new ArrayList<Light>();
        switches = new ArrayList<Switch>();
        setSystemDevices(new ArrayList<String>());
        schedules = new ArrayList<ScheduleFavourite>();
        iLightDevices = new ArrayList<iLightDevice>();
        alarmWithIntents = new ArrayList<AlarmWithIntent>();
        wifiListenerStarted = false;
        currentUserId = null;
        currentMusicSystem = new MusicSystem();

        // Loaded after every list exists, so addDevice has stored names to match discovered
        // devices against.
        deviceNames = DeviceNameStore.loadDeviceNames();
    }

    public MusicSystem getCurrentMusicSystem() {
        return currentMusicSystem;
    }

    public boolean getConnectedToDevice() {
        return connectedToDevice;
    }

    public void setConnectedToDevice(boolean connectedToDevice) {
        this.connectedToDevice = connectedToDevice;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SystemState getSystemState() {
        return this.systemState;
    }

    public void setSystemState(SystemState systemState) {
        this.systemState = systemState;
    }

    public ArrayList<Light> getLights() {
        return lights;
    }

    /**
     * Returns the same live list as getLights, not a copy.
     */
    public ArrayList<Light> getAllLightsForGroupSettings() {
        return lights;
    }

    /**
     * Builds a fresh list, so sorting it leaves the stored lights and switches in their own order.
     */
    public ArrayList<Component> getAllSwitchesAndLightsForGroupSettings() {
        ArrayList<Component> components = new ArrayList<Component>();
        components.addAll(getAllLightsForGroupSettings());
        components.addAll(getSwitches());

        // Ordering compares the display strings as text, ignoring case. The sort is stable, so a
        // light and a switch with equal display values keep lights first, as they were added
        // first.
        Collections.sort(components, new Comparator<Component>() {
            @Override
            public int compare(Component component1, Component component2) {
                return component1.getGroupNoDisplay().compareToIgnoreCase(component2.getGroupNoDisplay());
            }
        });

        return components;
    }

    public void addLight(Light light) {
        // Page numbers only raise the maximum. With the maximum at 0, adding lights on pages 2
        // then 1 leaves it at 2.
        if (light.getPageNo() > maxPageNumber) {
            maxPageNumber = light.getPageNo();
        }

        lights.add(light);
    }

    /**
     * Static helper that works on the singleton and never lowers the value. With a maximum of 3,
     * passing 2 leaves 3 and passing 5 makes it 5.
     */
    public static void updateMaxPageNumberIfNeeded(int newMaxPageNumber) {
        iLightSettings settings = iLightSettings.getInstance();
        if (settings.getMaxPageNumber() < newMaxPageNumber) {
            settings.setMaxPageNumber(newMaxPageNumber);
        }
    }

    public ArrayList<Light> getLightsAllApplicable() {

        ArrayList<Light> retLights = new ArrayList<Light>();
        for (Light light : RetrieveGroupedLights()) {
            // This sets the flag on the stored Light objects themselves, because
            // RetrieveGroupedLights only copies references, so the flag stays true on those lights
            // after this returns.
            light.setApplicable(true);
            retLights.add(light);
        }

        return retLights;
    }

    public ArrayList<Switch> getSwitches() {
        return switches;
    }

    public ArrayList<ScheduleFavourite> getSchedules() {
        return schedules;
    }

    /**
     * Replaces the list rather than emptying it, so a list obtained earlier from getSchedules
     * keeps its old entries and no longer reflects the stored favourites.
     */
    public void clearScheduleFavourites() {
        schedules = new ArrayList<ScheduleFavourite>();
    }

    public ArrayList<iLightDevice> getiLightDevices() {
        return iLightDevices;
    }

    /**
     * Replaces the list, so references from getiLightDevices taken earlier keep the old devices.
     */
    public void clearDevices() {
        iLightDevices = new ArrayList<iLightDevice>();
    }

    public void addDevice(iLightDevice device) {
        // A duplicate UId is not added, but hasDeviceAlready may still copy the new device's name
        // onto the known one.
        if (!hasDeviceAlready(device)) {

            String deviceName = existingNameForDevice(device);
            // An empty result means no usable stored name, so the device keeps the name it arrived
            // with.
            if (!deviceName.equals("")) {
                device.setDeviceName(deviceName);
            }

            iLightDevices.add(device);
        }
    }

    public iLightDevice getCurrentILightDevice() {
        return this.currentILightDevice;
    }

    public void setCurrentILightDevice(iLightDevice airStreamDevice) {
        this.currentILightDevice = airStreamDevice;
    }

    public static String currentDeviceName() {
        iLightDevice iLightDevice = getInstance().currentILightDevice;
        // Falls back to the fixed label when no device has been selected.
        return iLightDevice != null ? iLightDevice.getDeviceName() : "iLight";
    }

    public static Boolean isCurrentlyConnectedToWorldwide() {
        iLightSettings settings = iLightSettings.getInstance();
        // Worldwide mode is simply the absence of a direct device connection; no separate state is
        // kept for it.
        return !settings.getConnectedToDevice();
    }

    // A known device whose name is still its UId takes the new device's name.
    private boolean hasDeviceAlready(iLightDevice checkingiLightDevice) {
        boolean hasIt = false;
        for (iLightDevice iLightDevice : iLightDevices) {
            if (iLightDevice.getAirStreamDeviceUId().equals(checkingiLightDevice.getAirStreamDeviceUId())) {

                // A name equal to the UId counts as unnamed, so only then is it overwritten. A
                // device already given a real name keeps it.
                if (iLightDevice.getAirStreamDeviceUId().equals(iLightDevice.getDeviceName())) {
                    iLightDevice.setDeviceName(checkingiLightDevice.getDeviceName());
                }
                hasIt = true;
                // Stops at the first UId match; later entries with the same UId are not looked at.
                break;
            }
        }

        return hasIt;
    }

    // Returns the stored name for the device, or "" if none or if it is only the UId.
    private String existingNameForDevice(iLightDevice checkingiLightDevice) {
        String deviceName = "";
        for (iLightDeviceName aDevice : deviceNames) {
            if (aDevice.getAirStreamDeviceUId().equals(checkingiLightDevice.getAirStreamDeviceUId())) {
                // A stored name that merely repeats the UId is treated like no name, and the loop
                // still stops at this first match.
                if (!aDevice.getDeviceName().equals(aDevice.getAirStreamDeviceUId())) {
                    deviceName = aDevice.getDeviceName();
                }
                break;
            }
        }

        return deviceName;
    }

    public ArrayList<Light> RetrieveLightsForPage(int pageIndex) {
        ArrayList<Light> returnLights = new ArrayList<Light>();
        for (Light light : lights) {
            // Exact match on page number; lights on other pages, including pages above
            // maxPageNumber, are skipped.
            if (light.getPageNo() == pageIndex) {
                returnLights.add(light);
            }
        }
        return returnLights;
    }

    public ArrayList<Switch> RetrieveSwitchesForGroup(int groupIndex) {
        ArrayList<Switch> returnSwitches = new ArrayList<Switch>();
        for (Switch aSwitch : switches) {
            if (aSwitch.getGroupNo() == groupIndex) {
                returnSwitches.add(aSwitch);
            }
        }

        return returnSwitches;
    }

    /**
     * Returns the first light whose index matches, or null when none does.
     */
    public Light getLightForIndex(int lightIndex) {
        for (Light light : lights) {
            if (light.getIndex() == lightIndex) {
                return light;
            }
        }
        return null;
    }

    /**
     * Several Switch entries can share one index, as RetrieveAllWholeSwitches shows by collapsing
     * them, so every match is returned.
     */
    public ArrayList<Switch> getSwitchesForIndex(int switchIndex) {
        ArrayList<Switch> returnSwitches = new ArrayList<Switch>();
        for (Switch aSwitch : switches) {
            if (aSwitch.getIndex() == switchIndex) {
                returnSwitches.add(aSwitch);
            }
        }

        return returnSwitches;
    }

    public void removeLightAtIndex(int index) {
        Light lightToRemove = getLightForIndex(index);
        // Removes only the first light found for the index.
        lights.remove(lightToRemove);
    }

    public void removeSwitchesForIndex(int index) {
        ArrayList<Switch> switchesToRemove = getSwitchesForIndex(index);
        // Removes every stored entry equal to one of the matches, so all parts of that switch go
        // at once.
        switches.removeAll(switchesToRemove);
    }

    /**
     * The switches in this result are new placeholder objects from RetrieveAllWholeSwitches, not
     * the stored entries; the lights are the stored ones.
     */
    public ArrayList<Component> RetrieveAllDeletableComponents() {
        ArrayList<Component> components = new ArrayList<Component>();
        components.addAll(RetrieveAllLights());
        components.addAll(RetrieveAllWholeSwitches());
        return components;
    }

    public ArrayList<Light> RetrieveAllLights() {
        return lights;
    }

    public ArrayList<Light> RetrieveAllLightsOrderedByIndex() {
        // Copies the list so sorting does not reorder the stored lights.
        ArrayList<Light> allLights = new ArrayList<Light>(lights);
        Collections.sort(allLights, (new Comparator<Light>() {
            @Override
            public int compare(Light o1, Light o2) {
                // Three-way comparison on index. Because the sort is stable, lights with equal
                // indexes keep their insertion order.
                return o1.getIndex() < o2.getIndex() ? -1 : o1.getIndex() == o2.getIndex() ? 0 : 1;
            }
        }));
        return allLights;
    }

    // Ungrouped lights plus the first light (by index) of each group.
    public ArrayList<Light> RetrieveGroupedLights() {
        ArrayList<Light> returnLights = new ArrayList<Light>();

        ArrayList<Integer> groupNosEncountered = new ArrayList<Integer>();
        // Working in index order makes the lowest-indexed light stand in for its group.
        ArrayList<Light> allLights = RetrieveAllLightsOrderedByIndex();
        for (Light light : allLights) {
            if (!light.hasGroup()) {
                returnLights.add(light);
            } else {
                // Example: indexes 0 (group 1), 1 (no group), 2 (group 1) and 3 (group 2) give 0,
                // 1 and 3. Index 2 is dropped because group 1 was already seen.
                if (!groupNosEncountered.contains(light.getGroupNo())) {
                    returnLights.add(light);
                    groupNosEncountered.add(light.getGroupNo());
                }
            }
        }

        return returnLights;
    }
    
    public Light getFirstOrSelectedLight() {
        Light returnLight = null;
        // A selected light wins. Otherwise the first light in insertion order is used, and null is
        // returned when there are no lights.
        if(currentLight != null) {
            returnLight = currentLight;
        }
        else {
            if(lights.size() > 0) {
                returnLight = lights.get(0);
            }
        }
        return returnLight;
    }

    // One named switch per distinct switch index.
    public ArrayList<Switch> RetrieveAllWholeSwitches() {
        // This local table shadows the field, so the loop reads the stored switches through
        // this.switches.
        Hashtable<Integer, Switch> switches = new Hashtable<Integer, Switch>();
        for (Switch aSwitch : this.switches) {
            if (!switches.containsKey(aSwitch.getIndex())) {
                Switch newSwitch = new Switch();
                newSwitch.setIndex(aSwitch.getIndex());
                // Labels are one-based: index 0 becomes "S1" and index 4 becomes "S5". Only the
                // index and name are set on the new switch.
                newSwitch.setName("S" + (aSwitch.getIndex() + 1));
                switches.put(aSwitch.getIndex(), newSwitch);
            }
        }
        // Values come out in Hashtable order, which is not sorted by index.
        return new ArrayList<Switch>(switches.values());
    }

    /**
     * Gives the same result as RetrieveSwitchesForGroup.
     */
    public ArrayList<Switch> getAllSwitchComponentsForGroup(int groupNo) {

        ArrayList<Switch> returnSwitches = new ArrayList<Switch>();

        for (Switch aSwitch : switches) {
            if (aSwitch.getGroupNo() == groupNo) {
                returnSwitches.add(aSwitch);
            }
        }

        return returnSwitches;
    }

    public boolean canUpdateISense(Light light) {
        boolean returnVal = false;
        if (light.hasGroup()) {
            int groupNo = light.getGroupNo();
            ArrayList<Switch> switches = getAllSwitchComponentsForGroup(groupNo);
            for (Switch iSwitch : switches) {
                // Only a light in a group can qualify, and only when some switch in that same
                // group has the Occupancy type.
                if (iSwitch.getType() == SwitchType.Occupancy) {
                    returnVal = true;
                    break;
                }
            }
        }

        return returnVal;
    }

    public boolean canUpdateAutoBrightness(Light light) {
        boolean returnVal = false;
        if (light.hasGroup()) {
            int groupNo = light.getGroupNo();
            ArrayList<Switch> switches = getAllSwitchComponentsForGroup(groupNo);
            for (Switch iSwitch : switches) {
                // Same rule as canUpdateISense, but looking for a switch of the Intensity type.
                if (iSwitch.getType() == SwitchType.Intensity) {
                    returnVal = true;
                    break;
                }
            }
        }
        return returnVal;
    }

    /**
     * Gives the same result as getSwitchesForIndex.
     */
    public ArrayList<Switch> getAllComponentsForSwitch(int switchIndex) {
        ArrayList<Switch> returnSwitches = new ArrayList<Switch>();
        for (Switch aSwitch : switches) {
            if (aSwitch.getIndex() == switchIndex) {
                returnSwitches.add(aSwitch);
            }
        }

        return returnSwitches;
    }

    public ScheduleFavourite getScheduleFavouriteForIndex(int favIndex) {
        for (ScheduleFavourite schedule : schedules) {
            // Matches on the favourite's number rather than its list position, and returns null
            // when no number matches.
            if (schedule.getNumber() == favIndex) {
                return schedule;
            }
        }
        return null;
    }

    public String temperatureStringForDegrees(float temperature) {
        // Zero and negative values give an empty string. 21.46 gives "21.5°C", with the decimal
        // separator taken from the default locale.
        return temperature > 0 ? String.format("%.1f°C", temperature) : "";
    }

    public boolean isWifiListenerStarted() {
        return wifiListenerStarted;
    }

    public void setWifiListenerStarted(boolean wifiListenerStarted) {
        this.wifiListenerStarted = wifiListenerStarted;
    }

    public Integer getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(Integer userId) {
        currentUserId = userId;
    }

    public void saveCurrentDevices() {
        // Passes both the stored names and the current devices, so the store can combine them.
        DeviceNameStore.saveDeviceNames(deviceNames, iLightDevices);
    }

    /**
     * Replaces the in-memory names with what the store returns, which affects later addDevice
     * calls.
     */
    public void loadDeviceNames() {
        deviceNames = DeviceNameStore.loadDeviceNames();
    }

    public ArrayList<String> getSystemDevices() {
        return systemDevices;
    }

    public void setSystemDevices(ArrayList<String> systemDevices) {
        this.systemDevices = systemDevices;
    }

    public ScheduleFavourite getCurrentFavourite() {
        return currentFavourite;
    }

    public void setCurrentFavourite(ScheduleFavourite currentFavourite) {
        this.currentFavourite = currentFavourite;
    }

    public Light getCurrentLight() {
        return currentLight;
    }

    public void setCurrentLight(Light currentLight) {
        this.currentLight = currentLight;
    }

    public int getMaxPageNumber() {
        return maxPageNumber;
    }

    public void setMaxPageNumber(int maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }

    public Component getCurrentComponent() {
        return currentComponent;
    }

    public void setCurrentComponent(Component currentComponent) {
        this.currentComponent = currentComponent;
    }

    public void updateHolidayModeOnLights(boolean isEnabled) {
        if (isEnabled) {
            for(Light light : lights) {
                // Enabling overwrites whatever effect each light had.
                light.setSpecialFx(SpecialFxType.Holiday);
            }
        } else {
            for(Light light : lights) {
                // Disabling resets only lights still on Holiday, and resets them to None, so an
                // earlier effect is not brought back.
                if(light.getSpecialFx() == SpecialFxType.Holiday) {
                    light.setSpecialFx(SpecialFxType.None);
                }
            }
        }
    }

    // Accepts the system password or the master password.
    public Boolean canLogin(String password) {
        Boolean canLogIn = false;
        // The password must not be null, because equals is called on it.
        if (password.equals(systemState.getPassword())) {
            canLogIn = true;
        } else if (password.equalsIgnoreCase("MASTER_PASSWORD_PLACEHOLDER")) {
            canLogIn = true;
        }

        return canLogIn;
    }

    public String getAirStreamDeviceUId() {
        return airStreamDeviceUId;
    }

    public void setAirStreamDeviceUId(String airStreamDeviceUId) {
        this.airStreamDeviceUId = airStreamDeviceUId;
    }

    public NetworkConfig getCurrentNetworkConfig() {
        return currentNetworkConfig;
    }

    public void setCurrentNetworkConfig(NetworkConfig currentNetworkConfig) {
        this.currentNetworkConfig = currentNetworkConfig;
    }

    public void addAlarmToSystem(AlarmWithIntent alarmWithIntent) {
        alarmWithIntents.add(alarmWithIntent);
    }

    /**
     * Both the device UId and the light index must match. Matches are gathered first and removed
     * after the loop, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    public ArrayList popAlarmsForLight(String airStreamDeviceUId, int lightIndex) {
        ArrayList<AlarmWithIntent> alarms = new ArrayList<AlarmWithIntent>();
        for(AlarmWithIntent alarmWithIntent : alarmWithIntents) {
            if(alarmWithIntent.getAirStreamDeviceUId().equals(airStreamDeviceUId) && alarmWithIntent.getLightIndex() == lightIndex) {
                alarms.add(alarmWithIntent);
            }
        }
        // Removal is what makes this a pop: a second call with the same arguments returns an empty
        // list.
        alarmWithIntents.removeAll(alarms);
        return alarms;
    }

    /**
     * Returns the first alarm with the request code, or null if none has it.
     */
    public AlarmWithIntent getAlarmForRequestCode(int requestCode) {
        AlarmWithIntent alarmForRequestCode = null;
        for(AlarmWithIntent alarmWithIntent : alarmWithIntents) {
            if(alarmWithIntent.getRequestCode() == requestCode) {
                alarmForRequestCode = alarmWithIntent;
                break;
            }
        }
        return alarmForRequestCode;
    }

    public boolean isDisplayAlarmTriggered() {
        return displayAlarmTriggered;
    }

    public void setDisplayAlarmTriggered(boolean displayAlarmTriggered) {
        this.displayAlarmTriggered = displayAlarmTriggered;
    }

    public AlarmWithIntent getTriggeredAlarm() {
        return triggeredAlarm;
    }

    public void setTriggeredAlarm(AlarmWithIntent triggeredAlarm) {
        this.triggeredAlarm = triggeredAlarm;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Defaults to 0 until setAlarmLightIndex is called.
     */
    public int getAlarmLightIndex() {
        return alarmLightIndex;
    }

    public void setAlarmLightIndex(int alarmLightIndex) {
        this.alarmLightIndex = alarmLightIndex;
    }
}
