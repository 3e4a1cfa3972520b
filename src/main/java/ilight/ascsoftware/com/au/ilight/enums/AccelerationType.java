/*
 * Four acceleration speeds, which LightBasic codes as Normal 0, Slow 1, Fast 2, Rapid 3.
 */
package ilight.ascsoftware.com.au.ilight.enums;

public enum AccelerationType {
    Slow,
    Normal,
    Fast,
    Rapid
}
