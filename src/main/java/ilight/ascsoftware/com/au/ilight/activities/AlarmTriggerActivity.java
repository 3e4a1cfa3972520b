/*
 * Full-screen alarm screen for a light alarm that has fired. It turns the screen on over the lock
 * screen, plays a sound through a shared MusicPlayer while visible and stops it when hidden.
 * Snooze registers a one-off alarm ten minutes ahead for the same LightAlarm, stores it in
 * settings under a new random request code so AlarmReceiver can handle it, then asks the device to
 * snooze and closes on success. Ok turns the alarm's light on and closes at once. Both buttons
 * read the triggered alarm or its light index from iLightSettings, which AlarmReceiver fills when
 * the alarm fires.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.AlarmWithIntent;
import ilight.ascsoftware.com.au.ilight.music.MusicPlayer;

import java.util.Random;

public class AlarmTriggerActivity extends AppCompatActivity {

    /**
     * Static, so one player is shared by every instance of this activity; playAlarmSound creates
     * it only on first use.
     */
    private static MusicPlayer mMusicPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_trigger);

        //turn on screen - make sure it is over lock screen
        this.getWindow().addFlags((WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alarm_trigger, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so coming back to it starts the sound again.
        playAlarmSound();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from stop is swallowed so that leaving the screen does not fail.
        try {
            mMusicPlayer.stop();
        } catch (Exception e) {
        }
    }

    private void playAlarmSound() {
        if (mMusicPlayer == null) {
            mMusicPlayer = MusicPlayer.getInstance(this);
        }

        mMusicPlayer.play();
    }

    public void snoozeAlarm(View view){
        Random randomGenerator = new Random();
        // A fresh random code keeps this snooze PendingIntent apart from the weekly ones, since
        // matching ignores extras; AlarmReceiver reads it back from the extra.
        int requestCode = randomGenerator.nextInt();

        AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("requestCode", requestCode);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, requestCode, intent, 0);

        // 10 * 1000 * 60 = 600,000 ms.
        int TEN_MINUTES = 10 * 1000 * 60;

        // One-shot, not repeating; elapsed realtime counts from boot, so a wall-clock change does
        // not move it, and WAKEUP wakes the device.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TEN_MINUTES, alarmIntent);

        AlarmWithIntent alarmwWithIntent = new AlarmWithIntent();
        // Reuses the triggered LightAlarm so the snoozed firing leads back to the same device and
        // light.
        alarmwWithIntent.setAlarm(iLightSettings.getInstance().getTriggeredAlarm().getAlarm());
        alarmwWithIntent.setAlarmIntent(alarmIntent);
        alarmwWithIntent.setRequestCode(requestCode);

        iLightSettings.getInstance().addAlarmToSystem(alarmwWithIntent);

        // The screen closes only when the device confirms the snooze; the local alarm is already
        // registered by then.
        AirStreamServiceHelper.snoozeAlarm(iLightSettings.getInstance().getTriggeredAlarm().getLightIndex(), new Callback() {
            @Override
            public void onSuccess(String message) {
                finish();
            }
        });
    }

    public void alarmOk(View view){
        iLightSettings settings = iLightSettings.getInstance();
        // The light index was set by AlarmReceiver from the fired alarm; the screen closes without
        // waiting for a reply.
        AirStreamServiceHelper.turnLightOnOff(settings.getAlarmLightIndex(), true);

        finish();
    }
}
