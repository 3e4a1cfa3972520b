package ilight.ascsoftware.com.au.ilight.music;

/**
 * Custom mode: the colour is the one set on the red, green and blue sliders, and only the
 * brightness follows the power.
 */
public class BasicColourGenerator implements IColourGenerator {
    private ColourMultiplier colourMultiplier;
    private int red;
    private int green;
    private int blue;

    public BasicColourGenerator() {
        this.colourMultiplier = ColourMixerGenerator.MultiplierGeneral();
        // Starts white, so the lights show something before the sliders are first moved.
        this.red = 255;
        this.green = 255;
        this.blue = 255;
    }

    @Override
    public int getRed() {
        return red;
    }

    @Override
    public void setRed(int red) {
        this.red = red;
    }

    @Override
    public int getGreen() {
        return green;
    }

    @Override
    public void setGreen(int green) {
        this.green = green;
    }

    @Override
    public int getBlue() {
        return blue;
    }

    @Override
    public void setBlue(int blue) {
        this.blue = blue;
    }

    @Override
    public LightMusicData generateColour(float frequency, float power) {
        // The frequency is not used. As in MultiColourGenerator, the int cast truncates toward
        // zero and the min with 100 keeps brightness at most 100, so with the multiplier of 7 any
        // power from about 14.3 up gives full brightness.
        int brightness = Math.min((int) (colourMultiplier.brightness * power), 100);

        return new LightMusicData(brightness, red, green, blue);
    }
}
