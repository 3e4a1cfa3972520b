package ilight.ascsoftware.com.au.ilight.music;

/**
 * One audio track on the phone. The id is the media store id, which is all AudioTrackStore keeps,
 * so the title and artist are read again from the media store when a stored id is queued.
 */
public class Track {
    private long id;
    private String title;
    private String artist;

    public Track(long id, String title, String artist) {
        this.id = id;
        this.title = title;
        this.artist = artist;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }
}
