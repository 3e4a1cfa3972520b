package ilight.ascsoftware.com.au.ilight.models;

/**
 * A bridge found on the local network or listed by a worldwide sign-in. ipAddress is a bare
 * host for a local bridge and the full cloud URL for a worldwide one.
 */
public class iLightDevice extends iLightDeviceName {
    private String ipAddress;
    private boolean connectedToDevice;
    private String accessToken;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public boolean isConnectedToDevice() {
        return connectedToDevice;
    }

    public void setConnectedToDevice(boolean connectedToDevice) {
        this.connectedToDevice = connectedToDevice;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
