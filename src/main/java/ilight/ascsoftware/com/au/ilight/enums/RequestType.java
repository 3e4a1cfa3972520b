package ilight.ascsoftware.com.au.ilight.enums;

/**
 * Type of iLight request
 */
public enum RequestType {
	iLightRequest,
	iLightCommand
}
