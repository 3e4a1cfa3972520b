/*
 * Plain holder for a device's network settings as public strings, with the DHCP flag kept as an
 * int.
 */
package ilight.ascsoftware.com.au.ilight.models;

public class NetworkConfig {
    public String macAddress;
    public String staticIpAddress;
    public String ipAddress;
    public String dnsPrimary;
    public String dnsSecondary;
    public String mask;
    public String gateway;
    public int dhcp;

    /**
     * Only exactly 1 reads as enabled, so 2 or -1 read as disabled.
     */
    public Boolean isDhcpEnabled() {
        return dhcp == 1 ? true : false;
    }

    public void setDhcpEnabled(boolean dhcpEnabled) {
        if (dhcpEnabled) {
            dhcp = 1;
        } else {
            dhcp = 0;
        }
    }

}
