/*
 * A Component specialised as a switch input, adding a SwitchType that drives its label and a
 * numeric code for its platform. getName builds the label from the inherited index and the type,
 * and getRawPlatform maps the inherited platform to a number from 1 to 5, or 0 for any platform
 * not listed.
 */
package ilight.ascsoftware.com.au.ilight.models;

import ilight.ascsoftware.com.au.ilight.enums.SwitchType;

public class Switch extends Component {
    private SwitchType type;

    public SwitchType getType() {
        return type;
    }

    public void setType(SwitchType type) {
        this.type = type;
    }

    /**
     * The label is the 1-based index plus a type suffix: index 0 with Button2 gives S1 \ B2 (one
     * backslash, since the literal escapes it), while a null type gives just S1.
     */
    @Override
    public String getName(){
        String typeName;
        if (type == null) {
            return "S" + (getIndex() + 1);
        } else {
            switch (getType()) {
                case Button1:
                    typeName = "B1";
                    break;
                case Button2:
                    typeName = "B2";
                    break;
                case Button3:
                    typeName = "B3";
                    break;
                case Occupancy:
                    typeName = "O";
                    break;
                case Intensity:
                    typeName = "I";
                    break;

                default:
                    return "S" + (getIndex() + 1);
            }
        }
        return "S" + (getIndex() + 1) + " \\ " + typeName;
    }

    /**
     * Any platform no case covers leaves 0; a null platform throws NullPointerException from the
     * switch.
     */
    public int getRawPlatform() {
        int rawPlatform = 0;

        switch (getPlatform()){
            case iLight:
                rawPlatform = 1;
                break;
            case iZoneAcOnOff:
                rawPlatform = 2;
                break;
            case iZoneZone:
                rawPlatform = 3;
                break;
            case iLightAllOff:
                rawPlatform = 4;
                break;
            case iLightAllOn:
                rawPlatform = 5;
                break;
        }

        return rawPlatform;
    }
}
