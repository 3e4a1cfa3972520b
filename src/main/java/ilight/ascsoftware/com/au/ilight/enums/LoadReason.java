/*
 * Three reasons that may accompany a load, including NotSpecified.
 */
package ilight.ascsoftware.com.au.ilight.enums;

public enum LoadReason {
	NotSpecified,
	LightListing,
	PairCompleted
}
