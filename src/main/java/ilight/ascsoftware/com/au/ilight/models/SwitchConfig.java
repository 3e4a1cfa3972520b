/*
 * Builds one switch's settings record from the shared iLightSettings instance: a system code and
 * group number for each of the three buttons, plus an occupancy system code and group and a
 * light-sensor group.
 */
package ilight.ascsoftware.com.au.ilight.models;

import ilight.ascsoftware.com.au.ilight.iLightSettings;

import java.util.ArrayList;

public class SwitchConfig {
    public int No;
    public int But1Sys;
    public int But1No;
    public int But2Sys;
    public int But2No;
    public int But3Sys;
    public int But3No;
    public int OccSys;
    public int OccNo;
    public int LiNo;

    /**
     * Buttons start at system 0 and group 254, so unassigned ones keep those values; OccSys, OccNo
     * and LiNo stay at the int default of 0.
     */
    public SwitchConfig(int switchIndex) {
        No = switchIndex;
        But1Sys = 0;
        But1No = 254;
        But2Sys = 0;
        But2No = 254;
        But3Sys = 0;
        But3No = 254;

        ArrayList<Switch> switches = iLightSettings.getInstance().getAllComponentsForSwitch(switchIndex);

        // If two components share a type, the later one in the list overwrites the earlier one;
        // each returned switch needs a non-null type, since switching on a null enum throws
        // NullPointerException.
        for (Switch _switch : switches) {
            switch (_switch.getType()) {
                case Button1:
                    But1Sys = _switch.getRawPlatform();
                    But1No = _switch.getGroupNo();
                    break;
                case Button2:
                    But2Sys = _switch.getRawPlatform();
                    But2No = _switch.getGroupNo();
                    break;
                case Button3:
                    But3Sys = _switch.getRawPlatform();
                    But3No = _switch.getGroupNo();
                    break;
                case Occupancy:
                    OccSys = _switch.getRawPlatform();
                    OccNo = _switch.getGroupNo();
                    // the occupancy sensor also sets the light sensor group
                case Intensity:
                    LiNo = _switch.getGroupNo();
                    break;
                default:
                    break;
            }
        }
    }
}
