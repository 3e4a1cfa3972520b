/*
 * Edits the schedule of the favourite held as current in settings: repeat days, a start time and
 * an optional stop time. displaySchedule fills the pickers from the favourite, writing defaults
 * into it where days or a start time are missing. A switch shows or hides the stop-time picker, a
 * multi-choice dialog edits the days, and applySchedule copies the pickers back into the favourite
 * before sending it. The favourite is changed in place throughout, so it holds the edits even when
 * the update request fails.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.ScheduleFavourite;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class EditScheduleActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    TextView repeatDayText;
    TimePicker startTime;
    TimePicker stopTime;
    Switch stopTimeSwitch;
    ScheduleFavourite currentFavourite;
    private ArrayList<Integer> mSelectedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_schedule);

        repeatDayText = (TextView) findViewById(R.id.repeat_day_text);
        startTime = (TimePicker) findViewById(R.id.start_time);
        stopTime = (TimePicker) findViewById(R.id.stop_time);
        stopTimeSwitch = (Switch) findViewById(R.id.stop_time_switch);
        stopTimeSwitch.setOnCheckedChangeListener(this);

        currentFavourite = iLightSettings.getInstance().getCurrentFavourite();
        displaySchedule();
    }

    /**
     * Only toggles visibility; whether a stop time is saved is decided by reading the switch in
     * applySchedule.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            stopTime.setVisibility(View.VISIBLE);
        } else {
            stopTime.setVisibility(View.GONE);
        }
    }

    private void displaySchedule() {
        // A favourite with no repeat days gets the defaults from defaultRepeatDays before the day
        // text is built.
        if (currentFavourite.getRepeatDays().size() == 0) {
            currentFavourite.defaultRepeatDays();
        }
        repeatDayText.setText(currentFavourite.daysRepeatInString());
        if (currentFavourite.hasOnTime()) {
            startTime.setCurrentHour(currentFavourite.getOnHours());
            startTime.setCurrentMinute(currentFavourite.getOnMinutes());
        } else {
            // With no start time, the current clock time is written into the favourite and shown,
            // so opening the screen at 14:05 sets the start to 14:05.
            DateTime currentTime = new DateTime();
            currentFavourite.setOnHours(currentTime.getHourOfDay());
            currentFavourite.setOnMinutes(currentTime.getMinuteOfHour());
            startTime.setCurrentHour(currentFavourite.getOnHours());
            startTime.setCurrentMinute(currentFavourite.getOnMinutes());

        }
        if (currentFavourite.hasOffTime()) {
            // setChecked calls the listener only when the state changes, so visibility is also set
            // directly for the case where the switch already had that state.
            stopTimeSwitch.setChecked(true);
            stopTime.setVisibility(View.VISIBLE);
            stopTime.setCurrentHour(currentFavourite.getOffHours());
            stopTime.setCurrentMinute(currentFavourite.getOffMinutes());

        } else {
            stopTimeSwitch.setChecked(false);
            stopTime.setVisibility(View.GONE);
        }
    }

    public void setRepeatDays(View view) {
        // Working list of chosen day indexes, edited by the dialog and written back only on Ok;
        // Cancel never calls setSelectedDays.
        mSelectedItems = currentFavourite.selectedDaysArray();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Days");

        // The dialog reports the tapped row as which, so Sunday is 0 and Saturday is 6 in the
        // selected list.
        String[] items = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

        builder.setMultiChoiceItems(items, currentFavourite.getSelectedDays(),

                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        if (isChecked) {
                            mSelectedItems.add(which);
                        } else if (mSelectedItems
                                .contains(which)) {
                            // Wrapping in Integer removes by value, whereas remove(int) would
                            // remove by position: unticking Wednesday (3) from [1, 3] must remove
                            // the 3, not the item at index 3.
                            mSelectedItems.remove(Integer
                                    .valueOf(which));
                        }
                    }
                });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                currentFavourite.setSelectedDays(mSelectedItems);
                repeatDayText.setText(currentFavourite.daysRepeatInString());
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_schedule_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void applySchedule(View view) {
        currentFavourite.setOnHours(startTime.getCurrentHour());
        currentFavourite.setOnMinutes(startTime.getCurrentMinute());
        if (stopTimeSwitch.isChecked()) {
            currentFavourite.setOffHours(stopTime.getCurrentHour());
            currentFavourite.setOffMinutes(stopTime.getCurrentMinute());
        } else {
            // With the switch off, the favourite is marked as having no stop time instead of
            // keeping an earlier one.
            currentFavourite.setNoOffTime();
        }
        // Sent after the favourite has been updated from the pickers, so the request carries the
        // values now shown.
        AirStreamServiceHelper.updateSchedule(currentFavourite,
                new Callback() {
                    public void onSuccess(String successMessage) {
                        Toast.makeText(EditScheduleActivity.this, "Schedule Updated",Toast.LENGTH_SHORT).show();
                    }

                    public void onFailure() {
                        Toast.makeText(EditScheduleActivity.this, "Unable to update Schedule", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
