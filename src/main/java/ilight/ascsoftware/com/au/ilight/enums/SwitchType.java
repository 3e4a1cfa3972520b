/*
 * Six switch kinds: none, three buttons, occupancy and intensity.
 */
package ilight.ascsoftware.com.au.ilight.enums;

public enum SwitchType {
	None,
	Button1,
	Button2,
	Button3,
	Occupancy,
	Intensity
}
