/*
 * Builds colour presets as fresh objects on each call, so a caller can change one without
 * affecting later calls. There are three ColourMultiplier presets and five ColourMixer presets,
 * and MultiColourGenerator picks among the mixers by frequency band. Each mixer favours one
 * channel with a multiplier of 1 or 0.8 and pins that channel between 200 and 255. The other
 * channels get smaller multipliers and lower caps.
 */
package ilight.ascsoftware.com.au.ilight.music;

public class ColourMixerGenerator {
    public static ColourMultiplier MultiplierGeneral() {
        ColourMultiplier temp = new ColourMultiplier();
        temp.blue = 15;
        temp.red = 5;
        temp.green = 10;
        temp.brightness = 7;
        return temp;
    }

    public static ColourMultiplier MultiplierBlue() {
        ColourMultiplier temp = new ColourMultiplier();
        temp.blue = 0.8f;
        temp.red = 0.1f;
        temp.green = 0.3f;
        temp.brightness = 10;
        return temp;
    }

    public static ColourMultiplier MultiplierRed() {
        ColourMultiplier temp = new ColourMultiplier();
        temp.blue = 0.1f;
        temp.red = 0.7f;
        temp.green = 0.4f;
        temp.brightness = 10;
        return temp;
    }

    /**
     * Frequency: 0-300Hz
     */
    public static ColourMixer BlueMixer() {
        ColourMixer temp = new ColourMixer();
        temp.multiplierBlue = 1f;
        temp.multiplierRed = 0.2f;
        temp.multiplierGreen = 0.4f;
        temp.multiplierBrightness = 10;

        // In every mixer each minimum is at or below its maximum, so the clamp in generateColour
        // always lands inside that range. With power 100, blue 100 is raised to 200, while green
        // 40 and red 20 pass through unchanged.
        temp.maxBlue = 255;
        temp.maxGreen = 80;
        temp.maxRed = 50;

        temp.minBlue = 200;
        temp.minGreen = 20;
        temp.minRed = 0;

        return temp;
    }

    /**
     * Frequency 300-600Hz
     */
    public static ColourMixer RedMixer() {
        // This mirrors BlueMixer with red as the dominant channel, so even zero power yields red
        // 200, green 0 and blue 20.
        ColourMixer temp = new ColourMixer();
        temp.multiplierBlue = 0.2f;
        temp.multiplierRed = 1f;
        temp.multiplierGreen = 0.4f;
        temp.multiplierBrightness = 10;

        temp.maxBlue = 60;
        temp.maxGreen = 80;
        temp.maxRed = 255;

        temp.minBlue = 20;
        temp.minGreen = 0;
        temp.minRed = 200;


        return temp;
    }

    /**
     * Frequency: 900-1200Hz
     */
    public static ColourMixer GreenMixer() {
        ColourMixer temp = new ColourMixer();
        temp.multiplierBlue = 0.3f;
        temp.multiplierRed = 0.3f;
        temp.multiplierGreen = 1f;
        temp.multiplierBrightness = 10;

        temp.maxBlue = 100;
        temp.maxGreen = 255;
        temp.maxRed = 100;

        temp.minBlue = 0;
        temp.minGreen = 200;
        temp.minRed = 0;

        return temp;
    }

    /**
     * Frequency: 600-900Hz
     */
    public static ColourMixer PurpleMixer() {
        // Blue and red both have floors here, so zero power yields red 80, green 0 and blue 200.
        ColourMixer temp = new ColourMixer();
        temp.multiplierBlue = 0.8f;
        temp.multiplierRed = 0.3f;
        temp.multiplierGreen = 0.3f;
        temp.multiplierBrightness = 10;

        temp.maxBlue = 255;
        temp.maxGreen = 140;
        temp.maxRed = 140;

        temp.minBlue = 200;
        temp.minGreen = 0;
        temp.minRed = 80;
        return temp;
    }

    /**
     * Frequency: 1200Hz+
     */
    public static ColourMixer OrangeMixer() {
        // Zero power yields red 200, green 80 and blue 0. Green reaches its cap of 160 only at
        // power 534, since 0.3 × 534 truncates to 160.
        ColourMixer temp = new ColourMixer();
        temp.multiplierBlue = 0.2f;
        temp.multiplierRed = 0.8f;
        temp.multiplierGreen = 0.3f;
        temp.multiplierBrightness = 10;

        temp.maxBlue = 50;
        temp.maxGreen = 160;
        temp.maxRed = 255;

        temp.minBlue = 0;
        temp.minGreen = 80;
        temp.minRed = 200;
        return temp;
    }
}
