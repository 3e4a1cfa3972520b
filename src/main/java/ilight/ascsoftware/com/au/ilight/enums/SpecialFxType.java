/*
 * Nine light effects, which LightBasic codes 0 to 8 in declared order.
 */
package ilight.ascsoftware.com.au.ilight.enums;

public enum SpecialFxType {
    None,
    Reading,
    Relaxing,
    Candle,
    Holiday,
    Rotate,
    Circadian,
    Music,
    Auto
}
