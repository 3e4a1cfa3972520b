/*
 * Queries the media store once in onCreate for music sorted by title. The resulting array backs
 * both the list adapter and the click lookup, so a row position is also an index into it. Only the
 * track id is broadcast, and the list is not refreshed while the screen stays open.
 */
package ilight.ascsoftware.com.au.ilight.music;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.R;

import java.util.ArrayList;

/**
 * Lists the music on the phone. Tapping a track adds it to the AudioPlayer queue with a
 * QUEUE_TRACK broadcast; the screen stays open so several can be added.
 */
public class BrowseTracksActivity extends AppCompatActivity
    implements AdapterView.OnItemClickListener {

    /**
     * The adapter and onItemClick share this array, which keeps row positions and indexes in step.
     */
    private Track[] tracks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_tracks);

        tracks = loadTracks();

        ListView list = (ListView) findViewById(R.id.browse_track_list);
        list.setAdapter(new TrackListAdapter(tracks, getLayoutInflater()));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Track selectedTrack = tracks[position];
        // The action must match AudioPlayer's QUEUE_TRACK string exactly because that constant is
        // private there. The player receives it only while its receiver is registered, between its
        // onCreate and onDestroy.
        Intent intent = new Intent("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.QUEUE_TRACK");
        // AudioPlayer reloads the title and artist itself from this id, reading -1 if the extra is
        // absent.
        intent.putExtra("id", selectedTrack.getId());
        sendBroadcast(intent);

        Toast.makeText(this, selectedTrack.getTitle() + " added", Toast.LENGTH_SHORT).show();
    }

    /**
     * Music only, by title. No media store (query returns null) gives an empty list.
     */
    private Track[] loadTracks() {
        ArrayList<Track> trackList = new ArrayList<>();
        // The column order of id, title, artist fixes the indexes 0, 1 and 2 read below.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
            MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                trackList.add(new Track(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        // Sized to the list, so an empty query gives a zero-length array rather than null.
        return trackList.toArray(new Track[trackList.size()]);
    }
}
