package ilight.ascsoftware.com.au.ilight.music;

/**
 * One colour for the lights: brightness 0-100 and red, green and blue 0-255.
 */
public class LightMusicData {
    public int brightness;
    public int red;
    public int green;
    public int blue;

    public LightMusicData(int brightness, int red, int green, int blue) {
        this.brightness = brightness;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
