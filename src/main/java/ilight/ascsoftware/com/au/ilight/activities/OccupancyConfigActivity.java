/*
 * Screen that edits the current light's occupancy behaviour: two delay and brightness steps plus
 * an auto-on switch. It fills the controls from the light taken from the settings singleton. The
 * delays are held in fields while the user picks them from list dialogs, and the brightness values
 * stay on the seek bars. Only saveOccupancySettings writes them to the light, sends them through
 * AirStreamServiceHelper and closes the screen, so leaving any other way discards the edits.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;

public class OccupancyConfigActivity extends AppCompatActivity {

    TextView titleText;

    TextView delay1Text;
    SeekBar brightness1Progress;
    TextView brightness1Text;

    TextView delay2Text;
    SeekBar brightness2Progress;
    TextView brightness2Text;

    Switch autoLightOnSwitch;

    private Light currentLight;

    //Temp Values Before Save
    int delay1;
    /**
     * Both delays are seeded from the light in refreshDisplay and changed only by the dialog
     * choices, until they are saved.
     */
    int delay2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupancy_config);

        titleText = (TextView) findViewById(R.id.light_title_text);

        delay1Text = (TextView) findViewById(R.id.delay_one_text);
        brightness1Progress = (SeekBar) findViewById(R.id.action_one_progress);
        brightness1Text = (TextView) findViewById(R.id.action_one_text);

        delay2Text = (TextView) findViewById(R.id.delay_two_text);
        brightness2Progress = (SeekBar) findViewById(R.id.action_two_progress);
        brightness2Text = (TextView) findViewById(R.id.action_two_text);

        autoLightOnSwitch = (Switch) findViewById(R.id.auto_light_on_switch);

        //Triggers
        brightness1Progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the percentage label in step with the bar while it is dragged, and also
                // when refreshDisplay sets it.
                brightness1Text.setText(String.valueOf(progress) + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightness2Progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightness2Text.setText(String.valueOf(progress) + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Must be read before refreshDisplay, which reads every value from this light.
        currentLight = iLightSettings.getInstance().getCurrentLight();

        refreshDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_switch_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * setProgress may fire the bar listeners, but the explicit setText lines that follow set the
     * final label text.
     */
    private void refreshDisplay() {
        titleText.setText(currentLight.getName());

        delay1Text.setText(String.valueOf(currentLight.getOccDelay1()) + " Minutes");
        brightness1Progress.setProgress(currentLight.getOccBrightness1());
        brightness1Text.setText(String.valueOf(currentLight.getOccBrightness1()) + "%");

        delay2Text.setText(String.valueOf(currentLight.getOccDelay2()) + " Minutes");
        brightness2Progress.setProgress(currentLight.getOccBrightness2());
        brightness2Text.setText(String.valueOf(currentLight.getOccBrightness2()) + "%");

        autoLightOnSwitch.setChecked(currentLight.getOccAutoEnable());

        delay1 = currentLight.getOccDelay1();
        delay2 = currentLight.getOccDelay2();
    }

    public void showDelayOneSelect(View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle("Delay 1 Setting");

        // The order of these options must match the cases in getDelayOneFromIndex; for example,
        // the fourth item (which = 3) gives 15 minutes.
        String[] options = {"3 Minutes", "5 Minutes", "10 Minutes", "15 Minutes", "20 Minutes", "30 Minutes", "60 Minutes"};
        alertBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delay1 = getDelayOneFromIndex(which);
                delay1Text.setText(String.valueOf(delay1) + " Minutes");

                dialog.dismiss();
            }
        });

        AlertDialog timeDialog = alertBuilder.create();
        timeDialog.show();
    }

    public void showDelayTwoSelect(View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle("Delay 2 Setting");

        // This list starts at 0 minutes, so the second step can be set to no delay, unlike delay 1
        // where the shortest choice is 3.
        String[] options = {"0 Minutes", "5 Minutes", "10 Minutes", "15 Minutes", "20 Minutes", "30 Minutes", "60 Minutes"};
        alertBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delay2 = getDelayTwoFromIndex(which);
                delay2Text.setText(String.valueOf(delay2) + " Minutes");

                dialog.dismiss();
            }
        });

        AlertDialog timeDialog = alertBuilder.create();
        timeDialog.show();
    }

    /**
     * Maps a dialog index to minutes, 0 to 3 and 6 to 60; any index outside 0 to 6 falls to the
     * default of 0.
     */
    private int getDelayOneFromIndex(int index) {
        int time;

        switch (index) {
            case 0: {
                time = 3;
                break;
            }
            case 1: {
                time = 5;
                break;
            }
            case 2: {
                time = 10;
                break;
            }
            case 3: {
                time = 15;
                break;
            }
            case 4: {
                time = 20;
                break;
            }
            case 5: {
                time = 30;
                break;
            }
            case 6: {
                time = 60;
                break;
            }
            default: {
                time = 0;
                break;
            }
        }

        return time;
    }

    private int getDelayTwoFromIndex(int index) {
        // Starting at 0 covers both index 0 ("0 Minutes") and any index without a case.
        int time = 0;

        switch (index) {
            case 1: {
                time = 5;
                break;
            }
            case 2: {
                time = 10;
                break;
            }
            case 3: {
                time = 15;
                break;
            }
            case 4: {
                time = 20;
                break;
            }
            case 5: {
                time = 30;
                break;
            }
            case 6: {
                time = 60;
                break;
            }
        }

        return time;
    }

    /**
     * The brightness values are read from the bars at save time, and the delays from the fields
     * set by the dialogs.
     */
    public void saveOccupancySettings(View view) {
        currentLight.setOccDelay1(delay1);
        currentLight.setOccBrightness1(brightness1Progress.getProgress());
        currentLight.setOccDelay2(delay2);
        currentLight.setOccBrightness2(brightness2Progress.getProgress());

        // The occupancy strategy is sent first, then the auto-on flag taken straight from the
        // switch.
        AirStreamServiceHelper.updateLightOccupancyStrategy(currentLight);
        AirStreamServiceHelper.updateLightOccupancyAutoOn(currentLight, autoLightOnSwitch.isChecked());

        // Closes the screen only after both updates have been handed to the helper.
        finish();
    }
}
