/*
 * Screen for the music-to-light mode. It binds to the AudioPlayer service to list and play its
 * queued tracks, and it starts or stops MusicProcessingService along with playback. It also offers
 * auto or custom colour mixing, with three seek bars that write straight into the shared music
 * system's colour generator. Player commands go out as broadcasts whose action strings are built
 * on the AudioPlayer name. The track array is reloaded from the bound player on connect, on resume
 * and on each playlist-updated broadcast, and it is saved to AudioTrackStore on destroy.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.AudioTrackStore;
import ilight.ascsoftware.com.au.ilight.MusicSystem;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.music.AudioPlayer;
import ilight.ascsoftware.com.au.ilight.music.BrowseTracksActivity;
import ilight.ascsoftware.com.au.ilight.music.Track;
import ilight.ascsoftware.com.au.ilight.music.TrackListAdapter;
import ilight.ascsoftware.com.au.ilight.services.MusicProcessingService;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicActivity extends AppCompatActivity
    implements AdapterView.OnItemClickListener {

  private static final String TAG = "MusicActivity";
  private MusicSystem musicSystem;

  ImageButton playButton;
  RadioGroup colourMixerTypeSegment;

  SeekBar redSeekBar;
  SeekBar greenSeekBar;
  SeekBar blueSeekBar;

  private TextView txtMicrophone;
  /**
   * Created once with the activity so that bindService in onCreate and unbindService in onDestroy
   * receive the same connection object.
   */
  private ServiceConnection serviceConnection = new AudioPlayerServiceConnection();
  /**
   * Starts as an empty array rather than null, so the first adapter, the save in onDestroy and the
   * length check in loadTracksFromStorage work before the player connects. List positions index
   * straight into this array.
   */
  private Track[] tracks = new Track[0];
  private Intent audioPlayerIntent;
  /**
   * Null until onServiceConnected runs and again after onServiceDisconnected, so every use must
   * check it first.
   */
  private AudioPlayer audioPlayer;
  private LayoutInflater layoutInflater;
  private ListView list;
  private MusicListBroadcastReceiver broadcastReceiver = new MusicListBroadcastReceiver();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_music);

    playButton = (ImageButton) findViewById(R.id.play_pause_button);
    // Shared music system from the settings singleton; the mode switch and all three seek bar
    // listeners below act on this one object.
    musicSystem = iLightSettings.getInstance().getCurrentMusicSystem();
    colourMixerTypeSegment = (RadioGroup) findViewById(R.id.colour_mixer_type_segment);

    txtMicrophone = (TextView) findViewById(R.id.microphone_text);

    redSeekBar = (SeekBar) findViewById(R.id.colour_red_seek);
    greenSeekBar = (SeekBar) findViewById(R.id.colour_green_seek);
    blueSeekBar = (SeekBar) findViewById(R.id.colour_blue_seek);

    // Keeps the seek bars' enabled state in step with the chosen mode: disabled for auto, enabled
    // for custom. updateDisplay applies the same rule when the screen opens.
    colourMixerTypeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.auto_segment_button) {
          musicSystem.switchToAutoMode();
          redSeekBar.setEnabled(false);
          greenSeekBar.setEnabled(false);
          blueSeekBar.setEnabled(false);
        } else {
          musicSystem.switchToCustomMode();
          redSeekBar.setEnabled(true);
          greenSeekBar.setEnabled(true);
          blueSeekBar.setEnabled(true);
        }
      }
    });

    redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // onProgressChanged also fires for setProgress calls, and fromUser is ignored, so the
        // values pushed back in updateDisplay are written to the generator again too.
        musicSystem.currentColourGenerator.setRed(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        musicSystem.currentColourGenerator.setGreen(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        musicSystem.currentColourGenerator.setBlue(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // Runs after the listeners are attached, so checking a radio button here may fire
    // onCheckedChanged and re-apply the current mode.
    updateDisplay();

    audioPlayerIntent = new Intent(this, AudioPlayer.class);
    // Binding is asynchronous, so the track list below starts empty and is filled once
    // onServiceConnected runs.
    bindService(audioPlayerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    list = (ListView) findViewById(R.id.track_list);
    ListAdapter adapter = new TrackListAdapter(tracks, layoutInflater);
    list.setAdapter(adapter);
    list.setOnItemClickListener(this);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PLAYLIST_UPDATED");

    // Receiver filtered to the playlist-updated action only; it is unregistered in onDestroy.
    registerReceiver(broadcastReceiver, intentFilter);
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // Rebuilds the list on every resume, for example after returning from BrowseTracksActivity, as
    // long as the player is bound.
    refreshDisplay();
  }

  @Override
  protected void onDestroy() {
    // Saves the tracks before unbinding, while the array still holds the last list read from the
    // player.
    saveTracksToStorage();
    unregisterReceiver(broadcastReceiver);
    unbindService(serviceConnection);

    super.onDestroy();
  }

  /**
   * Sets the label, mode button and seek bars from the music system's current state; the stored
   * colour values are shown only in custom mode.
   */
  public void updateDisplay() {
    if (musicSystem.isCurrentlyProcessing()) {
      txtMicrophone.setText("Stop Microphone");
    } else {
      txtMicrophone.setText("Start Microphone");
    }

    if (musicSystem.isAutoMode()) {
      colourMixerTypeSegment.check(R.id.auto_segment_button);
      redSeekBar.setEnabled(false);
      greenSeekBar.setEnabled(false);
      blueSeekBar.setEnabled(false);
    } else {
      colourMixerTypeSegment.check(R.id.custom_segment_button);
      redSeekBar.setEnabled(true);
      greenSeekBar.setEnabled(true);
      blueSeekBar.setEnabled(true);

      redSeekBar.setProgress(musicSystem.currentColourGenerator.getRed());
      greenSeekBar.setProgress(musicSystem.currentColourGenerator.getGreen());
      blueSeekBar.setProgress(musicSystem.currentColourGenerator.getBlue());
    }
  }

  /**
   * Decides by the music system's processing flag, not by the label text. The label changes at
   * once, without waiting for the service to start or stop.
   */
  public void startStopMicrophone(View view) {

    if (!musicSystem.isCurrentlyProcessing()) {
      Intent intent = new Intent(this, MusicProcessingService.class);
      startService(intent);
      txtMicrophone.setText("Stop Microphone");
    } else {
      Intent intent = new Intent(this, MusicProcessingService.class);
      stopService(intent);
      txtMicrophone.setText("Start Microphone");
    }
  }

  public void pickMusic(View view) {
    Intent intent = new Intent(this, BrowseTracksActivity.class);
    startActivity(intent);
  }

  public void playOrPauseMusic(View view) {
    // Not bound to the player yet, or no longer: there is nothing to play or pause
    if (audioPlayer == null) {
      return;
    }

    // Uses the bound player's own state to choose between play and pause. Starting playback also
    // starts processing if it is off, and pausing stops processing if it is on.
    if (!audioPlayer.isPlaying()) {
      playButton.setBackgroundResource(R.drawable.pause_48);
      Intent intent = new Intent("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PLAY");
      sendBroadcast(intent);

      if (!musicSystem.isCurrentlyProcessing()) {
        intent = new Intent(this, MusicProcessingService.class);
        startService(intent);
        txtMicrophone.setText("Stop Processing");
      }
    } else {
      playButton.setBackgroundResource(R.drawable.play_50);
      Intent intent = new Intent("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PAUSE");
      sendBroadcast(intent);

      if (musicSystem.isCurrentlyProcessing()) {
        intent = new Intent(this, MusicProcessingService.class);
        stopService(intent);
        txtMicrophone.setText("Start Processing");
      }
    }
  }

  /**
   * Sends the same PAUSE broadcast as the pause branch of playOrPauseMusic, and stops processing
   * if it is running.
   */
  public void stopMusic(View view) {
    playButton.setBackgroundResource(R.drawable.play_50);
    Intent intent = new Intent("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PAUSE");
    sendBroadcast(intent);

    if (musicSystem.isCurrentlyProcessing()) {
      intent = new Intent(this, MusicProcessingService.class);
      stopService(intent);
      txtMicrophone.setText("Start Processing");
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_music, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions are valid indexes because the adapter was built from this same array in onCreate
    // or refreshDisplay.
    Track selectedTrack = tracks[position];
    playButton.setBackgroundResource(R.drawable.pause_48);
    Intent intent = new Intent("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PLAY_SPECIFIC_TRACK");
    intent.putExtra("id", selectedTrack.getId());
    sendBroadcast(intent);

    if (!musicSystem.isCurrentlyProcessing()) {
      intent = new Intent(this, MusicProcessingService.class);
      startService(intent);
      txtMicrophone.setText("Stop Processing");
    }
  }

  /**
   * Installs a new adapter each time instead of changing the old one. When the player is not
   * bound, the current array is shown unchanged.
   */
  private void refreshDisplay() {
    if (audioPlayer != null) {
      tracks = audioPlayer.getQueuedTracks();
    }

    ListAdapter adapter = new TrackListAdapter(tracks, layoutInflater);
    list.setAdapter(adapter);
  }

  /**
   * Restores stored track ids only when the player's queue came back empty, queuing each one
   * through a QUEUE_TRACK broadcast. The list shows them only after a later refresh.
   */
  private void loadTracksFromStorage() {
    if (tracks.length <= 0) {
      ArrayList<Long> trackList = AudioTrackStore.loadTrackListings();

      if (trackList.size() != 0) {
        for (Long trackId : trackList) {
          Intent intent = new Intent("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.QUEUE_TRACK");
          intent.putExtra("id", trackId);
          sendBroadcast(intent);
        }
      }
    }
  }

  private void saveTracksToStorage() {
    // Saves the array as it stands; an empty array is passed through as an empty list.
    AudioTrackStore.saveTrackListings(Arrays.asList(tracks));
  }

  private final class AudioPlayerServiceConnection implements ServiceConnection {

    public void onServiceConnected(ComponentName className, IBinder binder) {
      Log.d(TAG, "AudioPlayerServiceConnection: Service connected");
      // Order matters: the queue is read first so loadTracksFromStorage can tell whether it is
      // empty, then the list is refreshed. Starting the service makes it a started service, so it
      // keeps running after this activity unbinds.
      audioPlayer = ((AudioPlayer.AudioPlayerBinder) binder).getService();
      tracks = audioPlayer.getQueuedTracks();
      loadTracksFromStorage();
      refreshDisplay();
      startService(audioPlayerIntent);

      if (audioPlayer.isPlaying()) {
        playButton.setBackgroundResource(R.drawable.pause_48);
      } else {
        playButton.setBackgroundResource(R.drawable.play_50);
      }
    }

    public void onServiceDisconnected(ComponentName className) {
      Log.d(TAG, "AudioPlayerServiceConnection: Service disconnected");
      // Clearing the reference stops refreshDisplay from reading the player and makes
      // playOrPauseMusic return early.
      audioPlayer = null;
    }
  }

  private class MusicListBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("ilight.ascsoftware.com.au.ilight.music.AudioPlayer.PLAYLIST_UPDATED".equals(action)) {
        refreshDisplay();
      }
    }
  }
}
