/*
 * Controls one light's power, brightness and colour, and pages through the system's lights. Each
 * control updates the local Light object and sends the change to the device through
 * AirStreamServiceHelper. displayCurrentLight fills the widgets from the light with the loading
 * flag set, and the listeners check that flag so filling the screen does not send values back to
 * the device. A radio group switches between RGB mode, with a gradient and preset buttons, and
 * white mode, with a temperature picker.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.controls.ColourPicker;
import ilight.ascsoftware.com.au.ilight.controls.GradientView;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;

public class ColourPickerActivity extends AppCompatActivity implements ColourPicker.OnColorSelectedListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    TextView colourTitleText;
    ImageView notPoweredImage;
    Switch onSwitch;
    SeekBar brightnessSeek;
    TextView brightnessText;
    ColourPicker colourPicker;
    RadioGroup colourTypeSegment;
    GradientView gradientView;
    TextView selectedColourText;
    LinearLayout coloursSelectLayout;
    LinearLayout whitesSelectLayout;

    Drawable icon;

    private Light currentLight;
    /**
     * Null until displayCurrentLight first runs; true while it fills the widgets, false after.
     */
    Boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour_picker);

        colourTitleText = (TextView)findViewById(R.id.colour_title_text);
        notPoweredImage = (ImageView)findViewById(R.id.not_powered_image);
        onSwitch = (Switch)findViewById(R.id.colour_on_switch);
        onSwitch.setOnCheckedChangeListener(this);

        brightnessSeek = (SeekBar)findViewById(R.id.colour_brightness_seek);
        brightnessSeek.setOnSeekBarChangeListener(this);
        brightnessText = (TextView)findViewById(R.id.brightness_text);

        colourPicker = (ColourPicker)findViewById(R.id.colour_picker);
        colourPicker.setShowOldCenterColor(false);
        colourPicker.setOnColorSelectedListener(this);

        colourTypeSegment = (RadioGroup)findViewById(R.id.colour_type_segment);

        colourTypeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                adjustColourModeDisplay(checkedId);
            }
        });

        gradientView = (GradientView)findViewById(R.id.gradient_view);
        selectedColourText = (TextView)findViewById(R.id.selected_colour_text);
        gradientView.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            @Override
            public void onColorChanged(GradientView view, int newColor) {
                selectedColourText.setBackgroundColor(newColor);
                // The swatch always shows the new colour, but the colour is sent to the device
                // only for changes made outside loading.
                if (!loading) setLightRgbColour(newColor);
            }
        });

        coloursSelectLayout = (LinearLayout)findViewById(R.id.colours_select_layout);
        whitesSelectLayout = (LinearLayout)findViewById(R.id.whites_select_layout);

        currentLight = iLightSettings.getInstance().getFirstOrSelectedLight();

        displayCurrentLight();
    }

    /**
     * Called from the radio listener and directly from displayCurrentLight. Colour mode shows the
     * colour controls, and outside loading sends RGB mode and resets the gradient and swatch to
     * white. White mode shows the white controls, sends non-RGB mode outside loading, and
     * reapplies the stored temperature.
     */
    private void adjustColourModeDisplay(int checkedId)
    {
        if (checkedId == R.id.colour_segment_button) {
            coloursSelectLayout.setVisibility(View.VISIBLE);
            whitesSelectLayout.setVisibility(View.GONE);
            if (!loading) {
                AirStreamServiceHelper.setRgbMode(currentLight, true);
                gradientView.setColor(Color.WHITE);
                selectedColourText.setBackgroundColor(Color.WHITE);
            }
        } else {
            whitesSelectLayout.setVisibility(View.VISIBLE);
            coloursSelectLayout.setVisibility(View.GONE);
            if (!loading) AirStreamServiceHelper.setRgbMode(currentLight, false);
            // onColorSelected has its own loading check, so during loading this sends nothing.
            onColorSelected(currentLight.getTemperature());
        }
    }

    private void displayCurrentLight(){

        //when there are no lights in the system we are passed a null
        if(currentLight == null){
            // A null light, for example from paging to an index with no light, falls back to the
            // first or selected one.
            currentLight = iLightSettings.getInstance().getFirstOrSelectedLight();

            if(currentLight == null){
                Toast.makeText(this, "No Lights Found - Please Pair an iLight or try again", Toast.LENGTH_LONG).show();
                // finish plus return stops the code below from touching a null light.
                finish();
                return;
            }
        }

        // Set before any widget changes, because setChecked, check and setColor below can fire
        // listeners that would otherwise send values to the device.
        loading = true;

        colourTitleText.setText("Colour - " + currentLight.getName());

        if(currentLight.isPowered()){
            notPoweredImage.setVisibility(View.GONE);
        }
        else{
            notPoweredImage.setVisibility(View.VISIBLE);
        }

        onSwitch.setChecked(currentLight.isOn());
        // Fires onProgressChanged, which only updates the label; brightness is sent only from
        // onStopTrackingTouch.
        brightnessSeek.setProgress(currentLight.getBrightness());
        colourPicker.SetColourFromTemperature(currentLight.getTemperature());
        gradientView.setColor(currentLight.lightColour());

        if (currentLight.isRgbMode()) colourTypeSegment.check(R.id.colour_segment_button);
        else colourTypeSegment.check(R.id.whites_segment_button);

        // check fires the radio listener only when the selection changes, so this call makes the
        // layouts match when it stays the same.
        adjustColourModeDisplay(colourTypeSegment.getCheckedRadioButtonId());
        loading = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_colour_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onColorSelected(int temperature) {
        if(!loading){
            AirStreamServiceHelper.setLightTemperature(currentLight.getIndex(), temperature);
            currentLight.setTemperature(temperature);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates on every change, programmatic ones too; a progress of 40 shows "40 %".
        brightnessText.setText(String.valueOf(progress) + " %");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Brightness is sent once when the thumb is released, not on every step of the drag.
        currentLight.setBrightness(seekBar.getProgress());
        AirStreamServiceHelper.setLightBrightness(currentLight.getIndex(), currentLight.getBrightness());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!loading){
            currentLight.setOn(isChecked);
            AirStreamServiceHelper.turnLightOnOff(currentLight.getIndex(), currentLight.isOn());
        }
    }

    public void colourButtonPressed(View view){
        //default button colour
        String buttonColour = "#8ffc50";

        // An id not listed here keeps the default colour.
        switch (view.getId()){
            case R.id.green_colour_button:

                buttonColour = "#00FF00";
                break;
            case R.id.yellow_colour_button:
                buttonColour = "#FFC800";
                break;
            case R.id.orange_colour_button:
                buttonColour = "#FF6400";
                break;
            case R.id.red_colour_button:
                buttonColour = "#FF0000";
                break;
            case R.id.purple_colour_button:
                buttonColour = "#9100FF";
                break;
            case R.id.blue_colour_button:
                buttonColour = "#0000FF";
                break;
        }

        // For example "#FF6400" gives red 255, green 100, blue 0, which setLightRgbColour stores
        // in the light's channels.
        int selectedColour = Color.parseColor(buttonColour);
        gradientView.setColor(selectedColour);
        setLightRgbColour(selectedColour);
    }

    /**
     * Sends the whole colour int to the device, then splits it into the channels kept on the
     * light.
     */
    private void setLightRgbColour(int selectedColour){
        AirStreamServiceHelper.setLightRgbColour(currentLight.getIndex(), selectedColour);

        currentLight.setRed(Color.red(selectedColour));
        currentLight.setGreen(Color.green(selectedColour));
        currentLight.setBlue(Color.blue(selectedColour));
    }


    /**
     * Sets the picker, the device and the light to temperature 0 in one step; unlike
     * onColorSelected it has no loading check.
     */
    public void setMaxCoolTemperature(View view){
        colourPicker.SetColourFromTemperature(0);
        AirStreamServiceHelper.setLightTemperature(currentLight.getIndex(), 0);
        currentLight.setTemperature(0);
    }

    /**
     * Same as setMaxCoolTemperature, but with temperature 100.
     */
    public void setMaxWarmTemperature(View view){
        colourPicker.SetColourFromTemperature(100);
        AirStreamServiceHelper.setLightTemperature(currentLight.getIndex(), 100);
        currentLight.setTemperature(100);
    }

    /**
     * Wraps past the highest index: with a maximum index of 3, index 3 steps to 4, which is
     * greater than 3, so it goes to 0.
     */
    public void nextPage(View view){
        int currentLightIndex = currentLight.getIndex();
        currentLightIndex++;

        //if we run out of lights to go forward return to the first light
        if(currentLightIndex > iLightSettings.getInstance().getSystemState().getMaxLightIndex()){
            currentLightIndex = 0;
        }

        currentLight = iLightSettings.getInstance().getLightForIndex(currentLightIndex);
        displayCurrentLight();
    }

    /**
     * Wraps below zero: index 0 steps to -1 and goes to the maximum index.
     */
    public void previousPage(View view){
        int currentLightIndex = currentLight.getIndex();
        currentLightIndex--;

        //if we run out of lights to go back return to the highest light
        if(currentLightIndex < 0){
            currentLightIndex = iLightSettings.getInstance().getSystemState().getMaxLightIndex();
        }

        currentLight = iLightSettings.getInstance().getLightForIndex(currentLightIndex);
        displayCurrentLight();
    }

    /**
     * Opens the effects screen; this activity stays on the back stack.
     */
    public void displayFx(View view){
        Intent intent = new Intent(this, SpecialFxActivity.class);
        startActivity(intent);
    }
}
