/*
 * Pairs a display name with a device identifier string and can be written with Java serialization.
 */
package ilight.ascsoftware.com.au.ilight.models;

import java.io.Serializable;

/**
 * Both fields are Strings, which are themselves serializable, so the whole object serializes with
 * default Java serialization.
 */
public class iLightDeviceName implements Serializable {
    private String deviceName;
    private String airStreamDeviceUId;

    public String getAirStreamDeviceUId() {
        return airStreamDeviceUId;
    }

    public void setAirStreamDeviceUId(String airStreamDeviceUId) {
        this.airStreamDeviceUId = airStreamDeviceUId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
