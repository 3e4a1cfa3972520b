package ilight.ascsoftware.com.au.ilight.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the queued phone tracks in order. MusicActivity binds to it to read the queue and drives
 * it through global broadcasts; it announces every queue change with PLAYLIST_UPDATED.
 */
public class AudioPlayer extends Service {
    private static final String PLAY = "ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PLAY";
    private static final String PAUSE = "ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PAUSE";
    private static final String PLAY_SPECIFIC_TRACK = "ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PLAY_SPECIFIC_TRACK";
    private static final String QUEUE_TRACK = "ilight.ascsoftware.com.au.ilight.music.AudioPlayer.QUEUE_TRACK";
    private static final String PLAYLIST_UPDATED = "ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PLAYLIST_UPDATED";

    private final IBinder binder = new AudioPlayerBinder();
    private final ArrayList<Track> queue = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * Index in queue of the track loaded into the player, or -1 when none is loaded yet.
     */
    private int currentIndex = -1;
    private AudioPlayerBroadcastReceiver broadcastReceiver = new AudioPlayerBroadcastReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        // At the end of a track the next one in the queue starts; after the last one it stops.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (currentIndex + 1 < queue.size()) {
                    playTrack(currentIndex + 1);
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PLAY);
        intentFilter.addAction(PAUSE);
        intentFilter.addAction(PLAY_SPECIFIC_TRACK);
        intentFilter.addAction(QUEUE_TRACK);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * A copy of the queue in play order; empty, never null.
     */
    public Track[] getQueuedTracks() {
        return queue.toArray(new Track[queue.size()]);
    }

    private void playTrack(int index) {
        currentIndex = index;
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, queue.get(index).getId());
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is loaded, so a later PLAY starts the queue again.
            currentIndex = -1;
        }
    }

    /**
     * Reads the title and artist of one media store track. Returns null when the id is no longer
     * there, for example a stored id whose file has been deleted.
     */
    private Track loadTrack(long id) {
        Track track = null;
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
            MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)}, null);
        if (cursor != null) {
            // The id is compared again, so only the row with this id is taken.
            while (cursor.moveToNext()) {
                if (cursor.getLong(0) == id) {
                    track = new Track(id, cursor.getString(1), cursor.getString(2));
                }
            }
            cursor.close();
        }
        return track;
    }

    public class AudioPlayerBinder extends Binder {
        public AudioPlayer getService() {
            return AudioPlayer.this;
        }
    }

    private class AudioPlayerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PLAY.equals(action)) {
                // Resumes the loaded track, or starts the queue from the top when none is loaded.
                if (currentIndex >= 0) {
                    mediaPlayer.start();
                } else if (queue.size() > 0) {
                    playTrack(0);
                }
            } else if (PAUSE.equals(action)) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (PLAY_SPECIFIC_TRACK.equals(action)) {
                long id = intent.getLongExtra("id", -1);
                for (int i = 0; i < queue.size(); i++) {
                    if (queue.get(i).getId() == id) {
                        playTrack(i);
                        break;
                    }
                }
            } else if (QUEUE_TRACK.equals(action)) {
                Track track = loadTrack(intent.getLongExtra("id", -1));
                if (track != null) {
                    queue.add(track);
                    sendBroadcast(new Intent(PLAYLIST_UPDATED));
                }
            }
        }
    }
}
