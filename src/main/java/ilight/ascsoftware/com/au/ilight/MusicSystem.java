/*
 * Holds two colour generators, a basic one for custom mode and a multi-colour one for auto mode,
 * and points currentColourGenerator at the active one. Both are created once and reused, so
 * switching modes keeps whatever state each generator holds. A separate flag lets callers mark
 * when processing is under way.
 */
package ilight.ascsoftware.com.au.ilight;

import ilight.ascsoftware.com.au.ilight.music.BasicColourGenerator;
import ilight.ascsoftware.com.au.ilight.music.IColourGenerator;
import ilight.ascsoftware.com.au.ilight.music.MultiColourGenerator;

public class MusicSystem {
    private BasicColourGenerator customColourGenerator;
    private MultiColourGenerator autoColourGenerator;
    public IColourGenerator currentColourGenerator;
    private boolean isCurrentlyProcessing;

    public MusicSystem() {
        customColourGenerator = new BasicColourGenerator();
        autoColourGenerator = new MultiColourGenerator();
        // Starts in custom mode.
        currentColourGenerator = customColourGenerator;
        isCurrentlyProcessing = false;
    }

    public boolean isAutoMode() {
        // The mode comes from the active generator's type instead of a stored flag, so it stays
        // consistent even if the public field is assigned directly.
        return currentColourGenerator instanceof MultiColourGenerator;
    }

    public void switchToAutoMode() {
        currentColourGenerator = autoColourGenerator;
    }

    public void switchToCustomMode() {
        currentColourGenerator = customColourGenerator;
    }

    public boolean isCurrentlyProcessing() {
        return isCurrentlyProcessing;
    }

    public void setIsCurrentlyProcessing(boolean isCurrentProcessing) {
        isCurrentlyProcessing = isCurrentProcessing;
    }
}
