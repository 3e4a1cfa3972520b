/*
 * Maps a frequency and power reading to a LightMusicData colour. generateColour picks a
 * ColourMixer preset by frequency band, scales power by that preset's channel multipliers, and
 * clamps each channel to the preset's bounds. The mixer field is replaced on every call, so each
 * result depends only on that call's arguments.
 */
package ilight.ascsoftware.com.au.ilight.music;

public class MultiColourGenerator implements IColourGenerator {
    private ColourMixer colourMixer;

    public MultiColourGenerator() {
        this.colourMixer = ColourMixerGenerator.BlueMixer();
    }

    @Override
    public int getRed() {
        return 0;
    }

    @Override
    public void setRed(int red) {

    }

    @Override
    public int getGreen() {
        return 0;
    }

    @Override
    public void setGreen(int green) {

    }

    @Override
    public int getBlue() {
        return 0;
    }

    @Override
    public void setBlue(int blue) {

    }

    @Override
    public LightMusicData generateColour(float frequency, float power) {
        // The bands are half-open, so 300 maps to red and 1200 or above maps to orange. NaN fails
        // every comparison and also ends up with orange.
        if (frequency < 300)
            colourMixer = ColourMixerGenerator.BlueMixer();
        else if (frequency >= 300 && frequency < 600)
            colourMixer = ColourMixerGenerator.RedMixer();
        else if (frequency >= 600 && frequency < 900)
            colourMixer = ColourMixerGenerator.PurpleMixer();
        else if (frequency >= 900 && frequency < 1200)
            colourMixer = ColourMixerGenerator.GreenMixer();
        else
            colourMixer = ColourMixerGenerator.OrangeMixer();


        int red, blue, green, brightness;
        int redP, blueP, greenP, brightnessP;

        // The cast truncates toward zero, so RedMixer at power 250.9 gives red 250. A negative
        // product is later raised by the minimum floor.
        redP = (int) (colourMixer.multiplierRed * power);
        blueP = (int) (colourMixer.multiplierBlue * power);
        greenP = (int) (colourMixer.multiplierGreen * power);
        brightnessP = 80;

        // Flooring happens before capping. With BlueMixer at power 400, blue 400 is capped to 255
        // and green 160 is capped to 80.
        red = Math.max(redP, colourMixer.minRed);
        blue = Math.max(blueP, colourMixer.minBlue);
        green = Math.max(greenP, colourMixer.minGreen);

        red = Math.min(red, colourMixer.maxRed);
        blue = Math.min(blue, colourMixer.maxBlue);
        green = Math.min(green, colourMixer.maxGreen);

        brightness = Math.min(brightnessP, 100);

        return new LightMusicData(brightness, red, green, blue);
    }


}
