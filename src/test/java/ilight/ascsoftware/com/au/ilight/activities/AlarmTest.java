/*
 * Drives the alarm flow end to end against a BridgeStandIn. Saving on the alarm screen, reached
 * from Special FX, sends LiLampAlarm to the bridge and registers one repeating phone alarm per
 * chosen day. A fired alarm's intent is handed to AlarmReceiver, which leads through the loading
 * and menu screens to AlarmTriggerActivity. setUp starts the app with light 0 off, lets
 * Robolectric's media player play the default alarm sound and collects every player made. Tests
 * read the bridge's last commands and records and the shadow AlarmManager's schedule; fire relies
 * on saveAlarm having registered the alarms first.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import standin.BridgeStandIn;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Repeat interval of each weekly phone alarm: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private BridgeStandIn bridge;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        bridge = AppDriver.start();
        // Light 0 starts off, so okTurnsTheAlarmLightOn can see OK switch it to 1.
        bridge.light(0).put("On", 0);
        // Registers the default alarm ringtone as a known source, 1000 ms long with no preparation
        // delay, so a player given that source can prepare and play under ShadowMediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppDriver.app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every MediaPlayer the app creates is kept in creation order, so the last one is the
        // player the trigger screen started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void savingSendsTimeAndDaysAndRegistersWeeklyAlarms() throws Exception {
        AlarmActivity screen = saveAlarm(fxScreen());

        JSONObject sent = bridge.lastCommand("LiLampAlarm");
        // Expected fields in order: light No 0, hour 6, minute 45, enabled, then the Sunday to
        // Saturday flags with only Monday to Friday set.
        assertEquals("0 6 45 1 0 1 1 1 1 1 0", sent.getInt("No") + " " + sent.getInt("AlH") + " " + sent.getInt("AlM")
                + " " + sent.getInt("En") + " " + sent.getInt("Su") + " " + sent.getInt("M") + " " + sent.getInt("Tu")
                + " " + sent.getInt("W") + " " + sent.getInt("Th") + " " + sent.getInt("F") + " " + sent.getInt("Sa"));
        List<Integer> days = new ArrayList<>();
        // Each phone alarm must be an RTC wake-up that repeats weekly at 6:45 local time; only its
        // weekday differs.
        for (ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(WEEK, alarm.getIntervalMs());
            assertEquals("6:45", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
            days.add(at.get(Calendar.DAY_OF_WEEK));
        }
        // Calendar numbers Sunday as 1, so Monday to Friday are 2 to 6; sorting removes any
        // dependence on the order in which the alarms were registered.
        days.sort(null);
        assertEquals("[2, 3, 4, 5, 6]", days.toString());
        // Saving closes the alarm screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDayWhoseTimeHasGoneTodayFirstRingsNextWeek() throws Exception {
        // Every day at 0:00, so today is one of the days and its time has gone
        AlarmActivity screen = alarmScreen(fxScreen());
        // The switch toggles, so on a fresh screen this click turns the alarm on; the repeat days
        // are left as they come, and the seven alarms awaited below show that this is every day.
        screen.findViewById(R.id.alarm_switch).performClick();
        TimePicker time = screen.findViewById(R.id.alarm_time);
        time.setCurrentHour(0);
        time.setCurrentMinute(0);
        press(screen, "Save");
        AppDriver.waitFor(() -> alarms().size() == 7);
        // Today's 0:00 has already passed, so its alarm must be placed a week ahead rather than in
        // the past.
        for (ScheduledAlarm alarm : alarms())
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void savingWithTheAlarmOffClearsThePhoneAlarms() throws Exception {
        SpecialFxActivity fx = fxScreen();
        saveAlarm(fx);
        AlarmActivity screen = alarmScreen(fx);
        // After the save the switch is on, so this click turns it off.
        screen.findViewById(R.id.alarm_switch).performClick();
        press(screen, "Save");
        // Saving while off must remove all five weekly alarms, send the bridge En 0 and leave the
        // light record's AlEn at 0.
        AppDriver.waitFor(() -> alarms().isEmpty());
        assertEquals(0, bridge.lastCommand("LiLampAlarm").getInt("En"));
        assertEquals(0, bridge.light(0).getInt("AlEn"));
    }

    @Test
    public void firingLeadsThroughLoadingToTheTriggerScreenPlayingTheSound() throws Exception {
        fire();
        // The trigger screen plays the sound, so the most recently created player must be playing.
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void snoozeSetsAnAlarmTenMinutesAheadAndTellsTheBridge() throws Exception {
        AlarmTriggerActivity trigger = fire();
        // Count taken before snoozing; the snooze adds one alarm and keeps the weekly ones.
        int weekly = alarms().size();
        press(trigger, "Snooze");
        ScheduledAlarm snooze = null;
        // The weekly alarms are RTC_WAKEUP, so the only ELAPSED_REALTIME_WAKEUP alarm is the
        // snooze.
        for (ScheduledAlarm alarm : alarms())
            if (alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP)
                snooze = alarm;
        assertEquals(weekly + 1, alarms().size());
        // Ten minutes is 600,000 ms past the elapsed clock; exact equality needs that clock not to
        // have moved since the snooze was set.
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60 * 1000, snooze.getTriggerAtMs());
        // The snooze intent carries a requestCode that the settings map back to the alarm for
        // light 0.
        int code = shadowOf(snooze.operation).getSavedIntent().getIntExtra("requestCode", 0);
        assertEquals(0, iLightSettings.getInstance().getAlarmForRequestCode(code).getLightIndex());
        // The LiAlSnooze command and the screen closing both follow the press, so both are awaited
        // before the command's light number is read.
        AppDriver.waitFor(() -> bridge.lastCommand("LiAlSnooze") != null && trigger.isFinishing());
        assertEquals(0, bridge.lastCommand("LiAlSnooze").getInt("No"));
    }

    @Test
    public void okTurnsTheAlarmLightOn() throws Exception {
        AlarmTriggerActivity trigger = fire();
        press(trigger, "OK");
        assertTrue(trigger.isFinishing());
        AppDriver.waitFor(() -> bridge.lastCommand("LiOn") != null);
        // setUp left light 0 off; the LiOn sent by OK sets it to 1.
        assertEquals(1, bridge.light(0).getInt("On"));
    }

    private SpecialFxActivity fxScreen() throws Exception {
        // Opens the menu, then Special FX from it, and returns that screen.
        return open(AppDriver.openMenu(), "Special FX", SpecialFxActivity.class);
    }

    private AlarmActivity alarmScreen(SpecialFxActivity fx) throws Exception {
        // The alarm button on Special FX opens AlarmActivity, which is returned once it is the
        // next screen started.
        fx.findViewById(R.id.alarm_button).performClick();
        return AppDriver.next(AlarmActivity.class);
    }

    /** Alarm on at 6:45, Monday to Friday (every day but Sunday and Saturday), saved. */
    private AlarmActivity saveAlarm(SpecialFxActivity fx) throws Exception {
        AlarmActivity screen = alarmScreen(fx);
        screen.findViewById(R.id.alarm_switch).performClick();
        TimePicker time = screen.findViewById(R.id.alarm_time);
        time.setCurrentHour(6);
        time.setCurrentMinute(45);
        press(screen, "Repeat Days");
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Items 0 and 6 are Sunday and Saturday; each click unticks one of the preselected days,
        // leaving Monday to Friday.
        AppDriver.click(days.getListView(), 0);
        AppDriver.click(days.getListView(), 6);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView repeat = screen.findViewById(R.id.repeat_day_text);
        // The summary text changes after the dialog closes, so it is awaited before saving.
        AppDriver.waitFor(() -> repeat.getText().toString().equals("Mon, Tue, Wed, Thu, Fri"));
        press(screen, "Save");
        // One weekly alarm per chosen weekday, five in all.
        AppDriver.waitFor(() -> alarms().size() == 5);
        return screen;
    }

    /** Fires the first phone alarm and follows the app to the alarm screen. */
    private AlarmTriggerActivity fire() throws Exception {
        saveAlarm(fxScreen());
        // Takes the first registered alarm's pending intent and delivers it straight to
        // AlarmReceiver, as happens when the alarm fires.
        Intent intent = shadowOf(alarms().get(0).operation).getSavedIntent();
        new AlarmReceiver().onReceive(AppDriver.app(), intent);
        // The app must pass through LoadingActivity and then MenuActivity before the trigger
        // screen starts.
        AppDriver.next(LoadingActivity.class);
        AppDriver.next(MenuActivity.class);
        return AppDriver.next(AlarmTriggerActivity.class);
    }

    private static List<ScheduledAlarm> alarms() {
        // Reads the schedule from the shadow of the app's AlarmManager; it holds weekly and snooze
        // alarms alike.
        return shadowOf((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }
}
