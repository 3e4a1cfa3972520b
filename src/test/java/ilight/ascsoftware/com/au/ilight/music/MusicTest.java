package ilight.ascsoftware.com.au.ilight.music;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.AudioTrackStore;
import ilight.ascsoftware.com.au.ilight.MusicSystem;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.activities.MenuActivity;
import ilight.ascsoftware.com.au.ilight.activities.MusicActivity;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import standin.BridgeStandIn;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Broadcast action that queueBothTracks sends to add a track, carrying its media store id in
     * the "id" extra.
     */
    private static final String QUEUE_TRACK = "ilight.ascsoftware.com.au.ilight.music.AudioPlayer.QUEUE_TRACK";

    private BridgeStandIn bridge;
    private MenuActivity menu;
    private ServiceController<AudioPlayer> player;
    private DataSource playing;

    /** The phone's media store: two music tracks. */
    public static class MediaStoreStandIn extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order and returns the same two rows every time. Ids 1 and
         * 2 are the ones the tests later use to name tracks.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "artist"});
            cursor.addRow(new Object[]{1L, "Alpha", "Ann"});
            cursor.addRow(new Object[]{2L, "Bravo", "Bob"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        bridge = AppDriver.start();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Every data source handed to a media player is kept in playing and reported as a 10000 ms
        // track with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            playing = ds;
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        menu = AppDriver.openMenu();
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void pickedTracksAreQueuedShownAndSaved() throws Exception {
        ActivityController<MusicActivity> music = openMusic();
        press(music.get(), "Pick Music");
        BrowseTracksActivity browse = AppDriver.next(BrowseTracksActivity.class);
        ListView phoneTracks = (ListView) browse.findViewById(R.id.browse_track_list);
        assertEquals("[Alpha, Bravo]", titles(phoneTracks));
        // Position 1 is Bravo, so the queue then holds only that track.
        AppDriver.click(phoneTracks, 1);
        assertEquals("Bravo added", ShadowToast.getTextOfLatestToast());
        ListView queue = (ListView) music.get().findViewById(R.id.track_list);
        AppDriver.waitFor(() -> queue.getAdapter().getCount() == 1);
        assertEquals("[Bravo]", titles(queue));
        music.pause().stop().destroy();
        // Destroying the screen saves the queue as media store ids, here just Bravo's 2.
        assertEquals(Arrays.asList(2L), AudioTrackStore.loadTrackListings());
    }

    @Test
    public void playPauseStopAndPlayATappedTrack() throws Exception {
        MusicActivity music = openMusic().get();
        ListView queue = queueBothTracks(music);
        View play = music.findViewById(R.id.play_pause_button);
        AudioPlayer audio = player.get();
        play.performClick();
        AppDriver.waitFor(audio::isPlaying);
        // The first press plays from the top of the queue, which is track 1.
        assertEquals(track(1), playing);
        assertEquals(R.drawable.pause_48, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        AppDriver.waitFor(() -> !audio.isPlaying());
        assertEquals(R.drawable.play_50, shadowOf(play.getBackground()).getCreatedFromResId());
        // Tapping queue row 1 plays track 2 directly and shows the pause icon again.
        AppDriver.click(queue, 1);
        AppDriver.waitFor(audio::isPlaying);
        assertEquals(track(2), playing);
        assertEquals(R.drawable.pause_48, shadowOf(play.getBackground()).getCreatedFromResId());
        press(music, "Stop");
        AppDriver.waitFor(() -> !audio.isPlaying());
        assertEquals(R.drawable.play_50, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playBeforeThePlayerIsBoundDoesNothing() throws Exception {
        // With binding refused the screen never receives the player, so play must not start it.
        // player still exists because openMusic builds it before binding.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), AudioPlayer.class));
        openMusic().get().findViewById(R.id.play_pause_button).performClick();
        assertFalse(player.get().isPlaying());
    }

    @Test
    public void autoMixingOrCustomColourFromTheSliders() throws Exception {
        MusicActivity music = openMusic().get();
        MusicSystem system = iLightSettings.getInstance().getCurrentMusicSystem();
        SeekBar red = (SeekBar) music.findViewById(R.id.colour_red_seek);
        music.findViewById(R.id.auto_segment_button).performClick();
        // Auto mode uses MultiColourGenerator and disables the manual sliders.
        assertTrue(system.currentColourGenerator instanceof MultiColourGenerator);
        assertFalse(red.isEnabled());
        // Custom mode re-enables the sliders, and their values become the colour.
        music.findViewById(R.id.custom_segment_button).performClick();
        assertTrue(red.isEnabled());
        red.setProgress(10);
        ((SeekBar) music.findViewById(R.id.colour_green_seek)).setProgress(20);
        ((SeekBar) music.findViewById(R.id.colour_blue_seek)).setProgress(30);
        // Custom: the sliders' colour, brightness 7 x power up to 100
        assertColour(70, 10, 20, 30, system.currentColourGenerator.generateColour(440, 10));
    }

    @Test
    public void microphoneToneColoursTheLightsWhileItRuns() throws Exception {
        // A 441 Hz tone (41 cycles a window) at amplitude 20000: power 155.6
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int n;
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++)
                    data[offset + i] = (short) Math.round(20000 * Math.sin(2 * Math.PI * 41 * n / 4096));
                return size;
            }
        });
        MusicActivity music = openMusic().get();
        MusicSystem system = iLightSettings.getInstance().getCurrentMusicSystem();
        TextView microphone = (TextView) music.findViewById(R.id.microphone_text);
        music.findViewById(R.id.auto_segment_button).performClick();
        microphone.performClick();
        // The microphone loop sends LiMusic once it has processed audio, so its arrival shows that
        // capture is running.
        AppDriver.waitFor(() -> bridge.lastCommand("LiMusic") != null);
        // For the LiMusic checked below, power 155.6 gives green 0.4 × 155.6 = 62.2, sent as 62,
        // and blue 0.2 × 155.6 = 31.1, sent as 31. Brightness stays 80 in auto mode.
        assertTrue(system.isCurrentlyProcessing());
        assertEquals("Stop Microphone", microphone.getText().toString());
        // 300-600 Hz is the red mixer: red at least 200, green 0.4 x power, blue 0.2 x power
        assertEquals("{\"RgbOn\":1,\"Temp\":0,\"Bright\":80,\"R\":200,\"G\":62,\"B\":31}",
                bridge.lastCommand("LiMusic").toString());
        // A second click stops processing and restores the button text.
        microphone.performClick();
        AppDriver.waitFor(() -> !system.isCurrentlyProcessing());
        assertEquals("Start Microphone", microphone.getText().toString());
    }

    @Test
    public void eachFrequencyBandPicksItsMixerColour() {
        // No bridge is needed: the generator is called directly with a frequency and a power.
        MultiColourGenerator auto = new MultiColourGenerator();
        // With no power each channel sits at its band's minimum
        assertColour(80, 0, 20, 200, auto.generateColour(299.9f, 0));
        // 299.9 and 300 fall on either side of the red band's lower edge, and 600, 900 and 1200
        // each open the next band. Brightness is 80 in every band whatever the power.
        assertColour(80, 200, 0, 20, auto.generateColour(300, 0));
        assertColour(80, 80, 0, 200, auto.generateColour(600, 0));
        assertColour(80, 0, 200, 0, auto.generateColour(900, 0));
        assertColour(80, 200, 80, 0, auto.generateColour(1200, 0));
        // and loud sound stops at its maximum
        assertColour(80, 100, 255, 100, auto.generateColour(1199, 1000));
    }

    @Test
    public void queueSurvivesLeavingAndReopeningTheScreen() throws Exception {
        ActivityController<MusicActivity> music = openMusic();
        queueBothTracks(music.get());
        music.pause().stop().destroy();
        // The player still runs: its queue shows again, not restored a second time
        music = openMusic();
        // The reopened screen shows the running player's queue without loading the saved list
        // again, so no track appears twice.
        assertEquals("[Alpha, Bravo]", titles((ListView) music.get().findViewById(R.id.track_list)));
        music.pause().stop().destroy();
        // The player has ended: a new one gets the saved queue
        player.destroy();
        player = null;
        ListView queue = (ListView) openMusic().get().findViewById(R.id.track_list);
        // The new player fills its queue asynchronously, so the rows are awaited.
        AppDriver.waitFor(() -> queue.getAdapter().getCount() > 0);
        assertEquals("[Alpha, Bravo]", titles(queue));
    }

    /**
     * Presses Music on the menu. The screen binds to the same AudioPlayer that its startService
     * reaches, as on a phone.
     */
    private ActivityController<MusicActivity> openMusic() throws Exception {
        // The player is built only when none exists, so the queue it holds outlives a destroyed
        // screen.
        if (player == null) {
            player = Robolectric.buildService(AudioPlayer.class).create();
            keepRunning(player);
        }
        // Registers the player's own binder, so the screen's bindService reaches this very
        // instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AudioPlayer.class),
                player.get().onBind(null));
        press(menu, "Music");
        // The activity is built from the intent that pressing Music started, so it receives the
        // same extras a real launch would.
        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class, started(MusicActivity.class)).setup();
        AppDriver.waitFor(() -> true);
        return music;
    }

    private ListView queueBothTracks(MusicActivity music) throws Exception {
        app().sendBroadcast(new Intent(QUEUE_TRACK).putExtra("id", 1L));
        app().sendBroadcast(new Intent(QUEUE_TRACK).putExtra("id", 2L));
        ListView queue = (ListView) music.findViewById(R.id.track_list);
        AppDriver.waitFor(() -> queue.getAdapter().getCount() == 2);
        return queue;
    }

    /**
     * Formats the adapter's Track titles as a list, such as "[Alpha, Bravo]", so a single
     * comparison checks both order and contents.
     */
    private static String titles(ListView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((Track) list.getAdapter().getItem(i)).getTitle());
        return titles.toString();
    }

    /**
     * Builds the media store content URI for the id, which the tests expect to equal the source
     * recorded in playing.
     */
    private static DataSource track(long id) {
        return DataSource.toDataSource(app(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
    }

    /**
     * Compares all four values as one list, so a failure shows each of them side by side.
     */
    private static void assertColour(int brightness, int red, int green, int blue, LightMusicData colour) {
        assertEquals(Arrays.asList(brightness, red, green, blue),
                Arrays.asList(colour.brightness, colour.red, colour.green, colour.blue));
    }
}
