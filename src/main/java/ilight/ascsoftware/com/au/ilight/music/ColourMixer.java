/*
 * Holds per-channel multipliers and minimum/maximum bounds that turn a power reading into a
 * clamped RGB colour.
 */
package ilight.ascsoftware.com.au.ilight.music;

public class ColourMixer {
    public float multiplierRed;
    public float multiplierBlue;
    public float multiplierGreen;
    public float multiplierBrightness;

    public int minRed;
    public int minBlue;
    public int minGreen;
    public int maxRed;
    public int maxBlue;
    public int maxGreen;
}
