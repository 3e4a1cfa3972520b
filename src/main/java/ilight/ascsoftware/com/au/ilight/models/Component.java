package ilight.ascsoftware.com.au.ilight.models;

import ilight.ascsoftware.com.au.ilight.enums.SwitchPlatform;

public class Component {
    private int index;
    private String name;
    private int groupNo;
    private SwitchPlatform platform;

    /**
     * Defaults: group 255 means no group, and the platform starts as iLight rather than None.
     */
    public Component() {
        super();

        this.index = 0;
        this.name = "";
        this.groupNo = 255;
        this.platform = SwitchPlatform.iLight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public SwitchPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SwitchPlatform platform) {
        this.platform = platform;
    }

    /**
     * Returns the platform type name
     * @return The platform name
     */
    public String getPlatformName() {
        String platformName;

        // A null platform throws NullPointerException here. Unlisted values fall to the default.
        switch (this.platform) {
            case None:
                platformName = "Not Set";
                break;
            case iLight:
                platformName = "iLight";
                break;
            case iZoneAcOnOff:
                platformName = "iZone";
                break;
            case iZoneZone:
                platformName = "iZone";
                break;
            case iLightAllOff:
                platformName = "iLight";
                break;
            case iLightAllOn:
                platformName = "iLight";
                break;
            default:
                platformName = "Not Set";
                break;
        }

        return platformName;
    }

    /**
     * Returns the group name for the component, with a one-based group number
     * @return The group name
     */
    public String getFullGroupDisplay() {
        String group;

        // Compared with ==, so a null platform falls to the last branch instead of throwing. The
        // LG form is one-based: groupNo 0 shows as LG1, and 255 or more shows as "-".
        if (this.platform == SwitchPlatform.iZoneAcOnOff) {
            group = "AC";
        } else if (this.platform == SwitchPlatform.iLightAllOn) {
            group = "LGON";
        } else if (this.platform == SwitchPlatform.iLightAllOff) {
            group = "LGOFF";
        } else if (this.platform == SwitchPlatform.iZoneZone) {
            group = "ZG" + String.valueOf(this.groupNo + 1);
        } else {
            if (this.groupNo >= 255) {
                group = "-";
            } else {
                group = "LG" + String.valueOf(this.groupNo + 1);
            }
        }

        return group;
    }

    /**
     * Returns the group system name, with the raw group number
     * @return The group system name
     */
    public String getInternalSystem() {
        String group;

        // Unlike getFullGroupDisplay, this keeps the raw zero-based number and has no 255 check:
        // groupNo 0 gives LG0 and 255 gives LG255.
        if (this.platform == SwitchPlatform.iZoneAcOnOff) {
            group = "AC";
        } else if (this.platform == SwitchPlatform.iLightAllOn) {
            group = "LGON";
        } else if (this.platform == SwitchPlatform.iLightAllOff) {
            group = "LGOFF";
        } else if (this.platform == SwitchPlatform.iZoneZone) {
            group = "ZG" + String.valueOf(this.groupNo);
        } else {
            group = "LG" + String.valueOf(this.groupNo);
        }

        return group;
    }

    /**
     * Returns the group number or display "-" if no group is set
     * @return The group number
     */
    public String getGroupNoDisplay() {
        // Example: groupNo 0 gives "1", 254 gives "255" and 255 gives "-". Negatives are not
        // checked, so -1 gives "0".
        return this.groupNo >= 255 ? "-" : String.valueOf(this.groupNo + 1);
    }

    /**
     * Whether this component has a group associated to it
     * @return true if a group is set
     */
    public boolean hasGroup() {
        // Valid groups are 0 to 254. Both 255 and above and negative values count as no group.
        return this.groupNo >= 0 && this.groupNo < 255;
    }
}
