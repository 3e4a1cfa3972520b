/*
 * Saves a list of track ids as a JSON array of {"TrackId": id} objects in a file on external
 * storage, and loads the ids back. Each save rewrites the whole file. Loading returns only the
 * ids, so callers must map them back to tracks. Both methods log I/O and JSON errors instead of
 * throwing, so a failure shows up only as an unwritten file or an empty or partial list.
 */
package ilight.ascsoftware.com.au.ilight;

import android.os.Environment;

import ilight.ascsoftware.com.au.ilight.music.Track;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioTrackStore {

    public static void saveTrackListings(List<Track> trackList) {
        try {
            JSONArray listing = new JSONArray();
            // Each track becomes its own object, so tracks with ids 5 and 9 are written as
            // [{"TrackId":5},{"TrackId":9}].
            for (Track track : trackList) {
                JSONObject jo = new JSONObject();
                jo.put("TrackId", track.getId());
                listing.put(jo);
            }
            File dir = Environment.getExternalStorageDirectory();
            File infoStore = new File(dir, "trackListing.archive");
            try {
                if(!infoStore.exists()) {
                    infoStore.createNewFile();
                }
                // FileWriter without the append flag truncates the file, so each save replaces the
                // previous listing instead of adding to it.
                BufferedWriter bw = new BufferedWriter(new FileWriter(infoStore.getAbsoluteFile()));
                bw.write(listing.toString());
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Long> loadTrackListings() {
        ArrayList<Long> trackList = new ArrayList<>();
        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir, "trackListing.archive");
        // A missing file gives an empty list, the same result as a first run.
        if(file.exists()) {
            String infoText = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                StringBuilder data = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, which is harmless because JSONArray.toString
                    // writes compact JSON on one line.
                    data.append(line);
                }
                infoText = data.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // If the read failed, infoText is still empty, so this throws and the catch below
                // returns an empty list.
                JSONArray listing = new JSONArray(infoText);
                for (int i = 0; i < listing.length(); i++) {
                    JSONObject jo = listing.getJSONObject(i);
                    // A malformed entry ends the loop, but ids added before it are still returned.
                    trackList.add(jo.getLong("TrackId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return trackList;
    }
}
