/*
 * Platforms a switch component can belong to; Component defaults to iLight.
 */
package ilight.ascsoftware.com.au.ilight.enums;

public enum SwitchPlatform {
	None,
	iLight,
	iZoneAcOnOff,
	iZoneZone,
    iLightAllOff,
    iLightAllOn
}
