/*
 * Contract for objects that expose RGB channel accessors and turn a frequency and power reading
 * into LightMusicData.
 */
package ilight.ascsoftware.com.au.ilight.music;

public interface IColourGenerator {
    int getRed();

    void setRed(int red);

    int getGreen();

    void setGreen(int green);

    int getBlue();

    void setBlue(int blue);

    LightMusicData generateColour(float frequency, float power);
}
