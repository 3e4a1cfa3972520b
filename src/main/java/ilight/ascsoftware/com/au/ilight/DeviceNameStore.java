/*
 * Keeps a display name for each device in a JSON file on external storage, keyed by the device's
 * AirStream UId. saveDeviceNames first merges the current devices into the supplied name list,
 * updating entries that match and appending new ones, then writes the whole merged list.
 * loadDeviceNames reads the file back as new name objects. The merge changes the caller's list, so
 * after a save that list holds the merged result. I/O and JSON errors are logged, not thrown.
 */
package ilight.ascsoftware.com.au.ilight;

import android.os.Environment;

import ilight.ascsoftware.com.au.ilight.models.iLightDevice;
import ilight.ascsoftware.com.au.ilight.models.iLightDeviceName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNameStore {

    public static void saveDeviceNames(ArrayList<iLightDeviceName> deviceNameArray, ArrayList<iLightDevice> deviceArray) {
        // Names for devices that are no longer present are kept, because the merge only updates or
        // adds entries.
        for (iLightDevice device : deviceArray) {
            AddDeviceToNamesIfRequired(deviceNameArray, device);
        }
        try {
            JSONArray listing = new JSONArray();
            for (iLightDeviceName name : deviceNameArray) {
                JSONObject jo = new JSONObject();
                jo.put("AirStreamDeviceUId", name.getAirStreamDeviceUId());
                // Each entry is written as {"AirStreamDeviceUId": ..., "DeviceName": ...}, the
                // same keys loadDeviceNames reads.
                jo.put("DeviceName", name.getDeviceName());
                listing.put(jo);
            }
            File dir = Environment.getExternalStorageDirectory();
            File infoStore = new File(dir, "iLightDevices.archive");
            try {
                if(!infoStore.exists()) {
                    infoStore.createNewFile();
                }
                // Opening without append truncates the file, so it holds only the latest merged
                // list.
                BufferedWriter bw = new BufferedWriter(new FileWriter(infoStore.getAbsoluteFile()));
                bw.write(listing.toString());
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear search by UId gives the first matching entry the device's current name and then
     * returns, so any later duplicates stay unchanged. With no match, a new entry is appended.
     * Example: with [A:"Kitchen"], device A named "Lounge" gives [A:"Lounge"], while device B
     * named "Hall" gives [A:"Kitchen", B:"Hall"].
     */
    public static void AddDeviceToNamesIfRequired(ArrayList<iLightDeviceName> deviceNameArray, iLightDevice device) {
        for (iLightDeviceName name : deviceNameArray) {
            if (name.getAirStreamDeviceUId().equals(device.getAirStreamDeviceUId())) {
                name.setDeviceName(device.getDeviceName());
                return;
            }
        }
        iLightDeviceName name = new iLightDeviceName();
        name.setDeviceName(device.getDeviceName());
        name.setAirStreamDeviceUId(device.getAirStreamDeviceUId());
        deviceNameArray.add(name);
    }

    public static ArrayList<iLightDeviceName> loadDeviceNames() {
        ArrayList<iLightDeviceName> deviceArray = new ArrayList<>();
        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir, "iLightDevices.archive");
        // No file means an empty list.
        if(file.exists()) {
            String infoText = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                StringBuilder data = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
                infoText = data.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // An empty infoText from a failed read makes this throw, and the catch then
                // returns an empty list.
                JSONArray listing = new JSONArray(infoText);
                for (int i = 0; i < listing.length(); i++) {
                    JSONObject jo = listing.getJSONObject(i);
                    iLightDeviceName name = new iLightDeviceName();
                    // getString throws when either key is missing, which ends the loop; entries
                    // parsed before that point stay in the list.
                    name.setAirStreamDeviceUId(jo.getString("AirStreamDeviceUId"));
                    name.setDeviceName(jo.getString("DeviceName"));
                    deviceArray.add(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceArray;
    }
}
