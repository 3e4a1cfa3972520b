/*
 * Edits and schedules a weekly repeating alarm for one light. On create it takes the first or
 * selected light from the shared iLightSettings singleton and shows its repeat days and alarm
 * time. The switch shows or hides the time picker and the day list. Saving copies the picker time
 * into the light, or clears the alarm, and sends the light to the device through
 * AirStreamServiceHelper.scheduleAlarm. Only when that call succeeds does it cancel the light's
 * stored system alarms and register one weekly AlarmManager alarm per chosen day, each saved in
 * settings under a random request code that AlarmReceiver looks up when it fires.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.enums.DaysOfWeekType;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.AlarmWithIntent;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.LightAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class AlarmActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    TextView repeatDayText;
    LinearLayout repeatDaysLayout;
    TimePicker alarmTime;
    Switch alarmEnabledSwitch;

    /**
     * The light being edited; its alarm hours, minutes and repeat days are changed on this object
     * and read back by createLightAlarm.
     */
    Light currentLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        repeatDayText = (TextView)findViewById(R.id.repeat_day_text);
        repeatDaysLayout = (LinearLayout)findViewById(R.id.repeat_day_layout);
        alarmTime = (TimePicker)findViewById(R.id.alarm_time);
        alarmEnabledSwitch = (Switch)findViewById(R.id.alarm_switch);
        // The listener is attached before displayLightAlarm runs, so the setChecked call there
        // also fires onCheckedChanged and makes the picker and day list visible.
        alarmEnabledSwitch.setOnCheckedChangeListener(this);

        currentLight = iLightSettings.getInstance().getFirstOrSelectedLight();
        displayLightAlarm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alarm, menu);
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch alone decides visibility: checked shows both the day list and the time
        // picker, unchecked hides both with GONE so they take no space.
        if(isChecked){
            repeatDaysLayout.setVisibility(View.VISIBLE);
            alarmTime.setVisibility(View.VISIBLE);
        }
        else{
            repeatDaysLayout.setVisibility(View.GONE);
            alarmTime.setVisibility(View.GONE);
        }
    }

    private void displayLightAlarm(){
        // A light with no repeat days gets its defaults before the summary text is built, so the
        // text and the dialog's preselection start from those defaults rather than from nothing.
        if(currentLight.getRepeatDays().size() == 0){
            currentLight.defaultRepeatDays();
        }

        repeatDayText.setText(currentLight.daysRepeatInString());

        if(currentLight.hasAlarmSet()){
            alarmTime.setCurrentHour(currentLight.getAlarmHours());
            alarmTime.setCurrentMinute(currentLight.getAlarmMinutes());
        }
        else{
            // With no alarm the switch is not set below, so onCheckedChanged never runs for this
            // case and the controls must be hidden here directly.
            repeatDaysLayout.setVisibility(View.GONE);
            alarmTime.setVisibility(View.GONE);
        }

        if(currentLight.hasAlarmSet()){
            // This branch runs only when an alarm exists, so it always checks the switch, and
            // through the listener shows the picker and days.
            alarmEnabledSwitch.setChecked(currentLight.hasAlarmSet());
        }
    }


    /**
     * Day positions the dialog edits, refilled from selectedDaysArray each time the dialog opens;
     * Ok hands it to setSelectedDays.
     */
    private ArrayList<Integer> mSelectedItems;
    /**
     * Shows a multi-choice dialog of the seven days, with ticks preset from getSelectedDays. Ticks
     * and unticks update mSelectedItems. Ok stores the days on the light and refreshes the
     * summary; Cancel does nothing.
     */
    public void setRepeatDays(View view){
        mSelectedItems = currentLight.selectedDaysArray();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the dialog title
        builder.setTitle("Days")
                // Specify the list array, the items to be selected by default (null for none),
                // and the listener through which to receive callbacks when items are selected
                .setMultiChoiceItems(new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}, currentLight.getSelectedDays(),
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // which is the position in the day array, 0 for Sunday through 6
                                // for Saturday. Unticking removes by value with Integer.valueOf,
                                // because remove(int) would remove by list position instead.
                                if (isChecked) {
                                    // If the user checked the item, add it to the selected items
                                    mSelectedItems.add(which);
                                } else if (mSelectedItems.contains(which)) {
                                    // Else, if the item is already in the array, remove it
                                    mSelectedItems.remove(Integer.valueOf(which));
                                }
                            }
                        })
                        // Set the action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        currentLight.setSelectedDays(mSelectedItems);
                        repeatDayText.setText(currentLight.daysRepeatInString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Set in saveAlarm before the device call, then used by cancelAllCurrentAlarms and
     * setAlarmForDayOfWeek inside its success callback.
     */
    private AlarmManager alarmManager;

    public void saveAlarm(View view){
        alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);

        // The light is updated from the switch before it is sent, so the device receives either
        // the picker time or the cleared alarm.
        if(alarmEnabledSwitch.isChecked()){
            currentLight.setAlarmHours(alarmTime.getCurrentHour());
            currentLight.setAlarmMinutes(alarmTime.getCurrentMinute());
        }
        else{
            currentLight.setNoAlarm();
        }

        // System alarms change only in onSuccess; until the device call succeeds, the old alarms
        // stay registered and the activity stays open.
        AirStreamServiceHelper.scheduleAlarm(currentLight, new Callback() {
            @Override
            public void onSuccess(String message) {
                // Old alarms are cancelled on every success, so switching off removes them, and
                // switching on replaces them instead of adding a second set.
                cancelAllCurrentAlarms();

                if(alarmEnabledSwitch.isChecked()){
                    LightAlarm lightAlarm = createLightAlarm();
                    setAlarm(lightAlarm);
                }
                finish();
            }
        });
    }

    private void cancelAllCurrentAlarms(){
        iLightSettings settings = iLightSettings.getInstance();
        // Stored alarms are requested by device UId and light index, and each returned
        // PendingIntent is cancelled with the AlarmManager.
        ArrayList<AlarmWithIntent> alarmItents = settings.popAlarmsForLight(
            settings.getAirStreamDeviceUId(), currentLight.getIndex());

        //cancel all the currently set alarms
        for(AlarmWithIntent alarmWithIntent : alarmItents){
            alarmManager.cancel(alarmWithIntent.getAlarmIntent());
        }
    }

    /**
     * Copies the current device, the light index, the time and the repeat days into a new
     * LightAlarm; a day the light does not repeat on is never set.
     */
    private LightAlarm createLightAlarm(){
        LightAlarm lightAlarm = new LightAlarm();

        lightAlarm.setRelatedIlightDevice(iLightSettings.getInstance().getCurrentILightDevice());

        lightAlarm.setLightIndex(currentLight.getIndex());
        lightAlarm.setAlarmHours(currentLight.getAlarmHours());
        lightAlarm.setAlarmMinutes(currentLight.getAlarmMinutes());

        if(currentLight.hasRepeatDay(DaysOfWeekType.Sunday)){
            lightAlarm.setSunday(true);
        }

        if(currentLight.hasRepeatDay(DaysOfWeekType.Monday)){
            lightAlarm.setMonday(true);
        }

        if(currentLight.hasRepeatDay(DaysOfWeekType.Tuesday)){
            lightAlarm.setTuesday(true);
        }

        if(currentLight.hasRepeatDay(DaysOfWeekType.Wednesday)){
            lightAlarm.setWednesday(true);
        }

        if(currentLight.hasRepeatDay(DaysOfWeekType.Thursday)){
            lightAlarm.setThursday(true);
        }

        if(currentLight.hasRepeatDay(DaysOfWeekType.Friday)){
            lightAlarm.setFriday(true);
        }

        if(currentLight.hasRepeatDay(DaysOfWeekType.Saturday)){
            lightAlarm.setSaturday(true);
        }

        return lightAlarm;
    }

    /**
     * Registers one system alarm per flagged day, so a light repeating on Monday and Friday gets
     * two separate weekly alarms, each with its own request code and stored entry.
     */
    private void setAlarm(LightAlarm lightAlarm){
        if(lightAlarm.isSunday()){
            setAlarmForDayOfWeek(Calendar.SUNDAY, lightAlarm);
        }

        if(lightAlarm.isMonday()){
            setAlarmForDayOfWeek(Calendar.MONDAY, lightAlarm);
        }

        if(lightAlarm.isTuesday()){
            setAlarmForDayOfWeek(Calendar.TUESDAY, lightAlarm);
        }

        if(lightAlarm.isWednesday()){
            setAlarmForDayOfWeek(Calendar.WEDNESDAY, lightAlarm);
        }

        if(lightAlarm.isThursday()){
            setAlarmForDayOfWeek(Calendar.THURSDAY, lightAlarm);
        }

        if(lightAlarm.isFriday()){
            setAlarmForDayOfWeek(Calendar.FRIDAY, lightAlarm);
        }

        if(lightAlarm.isSaturday()){
            setAlarmForDayOfWeek(Calendar.SATURDAY, lightAlarm);
        }
    }

    private void setAlarmForDayOfWeek(int dayOfWeek, LightAlarm lightAlarm){
        // Example: today is Wednesday at 08:00 and the alarm is Wednesday 07:30. nextDayOfWeek
        // returns today, the time becomes 07:30 and is already past, so 7 days are added and the
        // first alarm is next Wednesday. Milliseconds keep the current value.
        Calendar calendar = nextDayOfWeek(dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, lightAlarm.getAlarmHours());
        calendar.set(Calendar.MINUTE, lightAlarm.getAlarmMinutes());
        calendar.set(Calendar.SECOND, 0);
        // Today's weekday at a time already gone: the first alarm is next week's
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 7);
        }

        //create request code
        Random randomGenerator = new Random();
        // The random code is both the PendingIntent request code and an extra; intents that differ
        // only in extras would match the same PendingIntent, so the distinct code keeps each day's
        // alarm separate.
        int requestCode = randomGenerator.nextInt();

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("requestCode", requestCode);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, requestCode, intent, 0);

        // The interval is 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, one week; it still fits in an
        // int before widening to long.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), (1000 * 60 * 60 * 24 * 7), alarmIntent);

        AlarmWithIntent alarmwWithIntent = new AlarmWithIntent();
        alarmwWithIntent.setAlarm(lightAlarm);
        alarmwWithIntent.setAlarmIntent(alarmIntent);
        alarmwWithIntent.setRequestCode(requestCode);

        // Saved so AlarmReceiver can find this alarm by its request code and a later save can
        // cancel it.
        iLightSettings.getInstance().addAlarmToSystem(alarmwWithIntent);
    }

    /**
     * Returns today moved forward to the next given weekday. For example, if today is Wednesday
     * (4) and dow is Monday (2), diff is -2 + 7 = 5 days. The same weekday gives diff 0, which is
     * today; setAlarmForDayOfWeek moves a time already gone on a week. The time fields keep the
     * current time until the caller sets them; milliseconds are never reset.
     */
    public static Calendar nextDayOfWeek(int dow) {
        Calendar date = Calendar.getInstance();
        int diff = dow - date.get(Calendar.DAY_OF_WEEK);
        if (diff < 0) {
            diff += 7;
        }

        date.add(Calendar.DATE, diff);

        return date;
    }

}
