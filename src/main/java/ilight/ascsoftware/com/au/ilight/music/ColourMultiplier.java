/*
 * Plain holder for per-channel and brightness multiplier values, filled by ColourMixerGenerator.
 */
package ilight.ascsoftware.com.au.ilight.music;

public class ColourMultiplier {
    public float red;
    public float blue;
    public float green;
    public float brightness;
}
