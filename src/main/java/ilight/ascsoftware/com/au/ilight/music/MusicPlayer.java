package ilight.ascsoftware.com.au.ilight.music;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import java.io.IOException;

/**
 * Plays the phone's default alarm sound on a loop until stopped. There is one instance, holding
 * the application context so a static reference does not keep an activity alive.
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private Context context;
    private MediaPlayer mediaPlayer;

    private MusicPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayer(context);
        }
        return instance;
    }

    /**
     * A new player is prepared on every call, because a stopped MediaPlayer cannot start again
     * without being prepared. A sound still playing is stopped first, so only one ever plays.
     */
    public void play() {
        if (mediaPlayer != null) {
            stop();
        }
        mediaPlayer = new MediaPlayer();
        // The alarm stream plays even when the media volume is off.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .build());
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            // The same failures MediaPlayer.create absorbs, for example no alarm sound on the
            // phone; the alarm screen then stays silent instead of closing.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Throws when nothing is playing; AlarmTriggerActivity ignores that.
     */
    public void stop() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
