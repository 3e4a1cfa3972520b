/*
 * Plain holder for a controller's state: identity, clock, network address, counters, page names,
 * layout locks and limits. Every getter returns its field as it is, and every setter stores its
 * argument with no checks, so nothing ties related fields together. For example, pageCount is not
 * compared with how many pageNName values are set, and currentModifiedLightIndex is not checked
 * against maxLightIndex. Until they are set, strings and deviceTime are null, ints are 0 and the
 * two lock flags are false.
 */
package ilight.ascsoftware.com.au.ilight.models;

import org.joda.time.DateTime;

public class SystemState {
    private String deviceId;
    private String deviceName;
    /**
     * A Joda-Time DateTime, which is immutable, so sharing the stored instance can't change it
     * behind this object.
     */
    private DateTime deviceTime;
    private int interfaceVersion;
    private String ipAddress;
    private int lightNext;
    private int switchNext;
    private String tag1;
    private String tag2;
    private String password;
    /**
     * Ten separate name fields rather than a list, each with its own getter and setter, so code
     * that works by page number has to pick the accessor for that number.
     */
    private String page1Name;
    private String page2Name;
    private String page3Name;
    private String page4Name;
    private String page5Name;
    private String page6Name;
    private String page7Name;
    private String page8Name;
    private String page9Name;
    private String page10Name;

    /**
     * Two independent flags; setting one doesn't touch the other.
     */
    private boolean layoutLock;
    private boolean lockLayoutAdjustment;

    /**
     * No setter here bounds these ints, so negative values or values past the maxima are stored
     * unchanged.
     */
    private int currentModifiedLightIndex;
    private int maxLightIndex;
    private int rfChannel;
    private int maxSwitchIndex;
    private int maxFavourite;
    private int pageCount;
    private int lightPowerOnOption;

    /**
     * Returns null until setDeviceId is called.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DateTime getDeviceTime() {
        return deviceTime;
    }

    /**
     * Stores the reference it is given, including null.
     */
    public void setDeviceTime(DateTime deviceTime) {
        this.deviceTime = deviceTime;
    }

    /**
     * Returns 0 until set, as do the other int getters.
     */
    public int getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(int interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Kept as text with no format check.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getLightNext() {
        return lightNext;
    }

    public void setLightNext(int lightNext) {
        this.lightNext = lightNext;
    }

    public int getSwitchNext() {
        return switchNext;
    }

    public void setSwitchNext(int switchNext) {
        this.switchNext = switchNext;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored and returned exactly as given.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPage1Name() {
        return page1Name;
    }

    public void setPage1Name(String page1Name) {
        this.page1Name = page1Name;
    }

    public String getPage2Name() {
        return page2Name;
    }

    public void setPage2Name(String page2Name) {
        this.page2Name = page2Name;
    }

    public String getPage3Name() {
        return page3Name;
    }

    public void setPage3Name(String page3Name) {
        this.page3Name = page3Name;
    }

    public String getPage4Name() {
        return page4Name;
    }

    public void setPage4Name(String page4Name) {
        this.page4Name = page4Name;
    }

    public String getPage5Name() {
        return page5Name;
    }

    public void setPage5Name(String page5Name) {
        this.page5Name = page5Name;
    }

    public String getPage6Name() {
        return page6Name;
    }

    public void setPage6Name(String page6Name) {
        this.page6Name = page6Name;
    }

    public String getPage7Name() {
        return page7Name;
    }

    public void setPage7Name(String page7Name) {
        this.page7Name = page7Name;
    }

    public String getPage8Name() {
        return page8Name;
    }

    public void setPage8Name(String page8Name) {
        this.page8Name = page8Name;
    }

    public String getPage9Name() {
        return page9Name;
    }

    public void setPage9Name(String page9Name) {
        this.page9Name = page9Name;
    }

    public String getPage10Name() {
        return page10Name;
    }

    public void setPage10Name(String page10Name) {
        this.page10Name = page10Name;
    }

    /**
     * Both lock getters return false until they are set.
     */
    public boolean isLayoutLock() {
        return layoutLock;
    }

    public void setLayoutLock(boolean layoutLock) {
        this.layoutLock = layoutLock;
    }

    public boolean isLockLayoutAdjustment() {
        return lockLayoutAdjustment;
    }

    public void setLockLayoutAdjustment(boolean lockLayoutAdjustment) {
        this.lockLayoutAdjustment = lockLayoutAdjustment;
    }

    public int getCurrentModifiedLightIndex() {
        return currentModifiedLightIndex;
    }

    /**
     * Any int is accepted, including values above maxLightIndex.
     */
    public void setCurrentModifiedLightIndex(int currentModifiedLightIndex) {
        this.currentModifiedLightIndex = currentModifiedLightIndex;
    }

    public int getMaxLightIndex() {
        return maxLightIndex;
    }

    public void setMaxLightIndex(int maxLightIndex) {
        this.maxLightIndex = maxLightIndex;
    }

    public int getMaxSwitchIndex() {
        return maxSwitchIndex;
    }

    public void setMaxSwitchIndex(int maxSwitchIndex) {
        this.maxSwitchIndex = maxSwitchIndex;
    }

    public int getMaxFavourite() {
        return maxFavourite;
    }

    public void setMaxFavourite(int maxFavourite) {
        this.maxFavourite = maxFavourite;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Not checked against the ten page name fields; any int is accepted.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRfChannel() {
        return rfChannel;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setRfChannel(int rfChannel) {
        this.rfChannel = rfChannel;
    }

    public int getLightPowerOnOption() {
        return lightPowerOnOption;
    }

    public void setLightPowerOnOption(int lightPowerOnOption) {
        this.lightPowerOnOption = lightPowerOnOption;
    }
}
