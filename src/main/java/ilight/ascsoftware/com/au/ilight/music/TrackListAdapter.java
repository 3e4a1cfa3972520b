/*
 * Backs a list view with a fixed array of tracks: the count, items and row ids all come straight
 * from that array, and each row shows one track's title and artist.
 */
package ilight.ascsoftware.com.au.ilight.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;

/**
 * Shows tracks as title and artist rows. Positions are the array indices.
 */
public class TrackListAdapter extends BaseAdapter {
    private Track[] tracks;
    private LayoutInflater inflater;

    public TrackListAdapter(Track[] tracks, LayoutInflater inflater) {
        this.tracks = tracks;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return tracks.length;
    }

    @Override
    public Object getItem(int i) {
        return tracks[i];
    }

    @Override
    public long getItemId(int i) {
        // Returns the track's media store id rather than the position, so item clicks report that
        // id.
        return tracks[i].getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Rows are recycled, as in LightAdapter.
        if (view == null) {
            // The row is not attached to the parent here, because the list view adds the returned
            // row itself.
            view = inflater.inflate(R.layout.listcell_track, viewGroup, false);
        }

        Track track = tracks[position];

        TextView title = (TextView) view.findViewById(R.id.track_title_text);
        title.setText(track.getTitle());

        TextView artist = (TextView) view.findViewById(R.id.track_artist_text);
        artist.setText(track.getArtist());

        return view;
    }
}
