/*
 * Controls one light at a time: its power, brightness, acceleration and special effect, with
 * paging through lights by index. The light shown is held in currentLight, taken from
 * iLightSettings in onCreate and redrawn on each resume by displayCurrentLight, which closes the
 * screen with a message if no light exists. Each control changes the local Light model first and
 * then sends the new value through AirStreamServiceHelper, using the light's index. The alarm
 * screen opens only once two permissions are held, either at once or after
 * onRequestPermissionsResult reports that all were granted.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.enums.AccelerationType;
import ilight.ascsoftware.com.au.ilight.enums.SpecialFxType;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;

import java.util.ArrayList;

/**
 * The activity is its own listener for the brightness seek bar and the on switch.
 */
public class SpecialFxActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener
{
	//region Members
	Light 				currentLight;

	TextView 			titleText;
	ImageView 			notPoweredImage;
	Switch 				onSwitch;
	SeekBar 			brightnessSeek;
	TextView 			brightnessText;
	TextView 			accelerationText;
	ImageButton 		accelerationButton;
	ImageButton 		readingButton;
	ImageButton 		relaxingButton;
	ImageButton 		candleButton;
	ImageButton 		rotateButton;
	ImageButton 		alarmButton;
	ImageButton 		isenseButton;
	ImageButton 		holidayButton;
	ImageButton 		musicButton;
	ImageButton 		circadianButton;
	ImageButton 		autoBrightnessButton;

	// endregion

	//region Overridden Methods
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_fx);

		titleText = findViewById(R.id.fx_title_text);
		notPoweredImage = findViewById(R.id.not_powered_image);
		onSwitch = findViewById(R.id.special_on_switch);
		// The listener is attached before displayCurrentLight calls setChecked. A redraw that
		// changes the switch state therefore fires onCheckedChanged, which sends an on/off command
		// carrying the model's own value.
		onSwitch.setOnCheckedChangeListener(this);
		brightnessSeek = findViewById(R.id.special_brightness_seek);
		brightnessSeek.setOnSeekBarChangeListener(this);
		brightnessText = findViewById(R.id.brightness_text);

		accelerationText = findViewById(R.id.acceleration_text);
		accelerationButton = findViewById(R.id.acceleration_button);

		readingButton = findViewById(R.id.reading_button);
		relaxingButton = findViewById(R.id.relaxing_button);
		candleButton = findViewById(R.id.candle_button);
		rotateButton = findViewById(R.id.rotate_button);
		alarmButton = findViewById(R.id.alarm_button);
		isenseButton = findViewById(R.id.isense_button);
		holidayButton = findViewById(R.id.holiday_button);
		musicButton = findViewById(R.id.music_button);
		circadianButton = findViewById(R.id.circadian_button);
		autoBrightnessButton = findViewById(R.id.auto_brightness_button);

		// May be null here. displayCurrentLight tries again before drawing.
		currentLight = iLightSettings.getInstance().getFirstOrSelectedLight();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		displayCurrentLight();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_special_fx, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	// endregion

	//region Methods
	private void displayCurrentLight()
	{
		// The second lookup covers a light that was missing at creation, and a page step that
		// found no light for its index.
		if (currentLight == null)
		{
			currentLight = iLightSettings.getInstance().getFirstOrSelectedLight();

			if ( currentLight == null)
			{
				Toast.makeText(this, "No Lights Found - Please Pair an iLight or try again", Toast.LENGTH_LONG).show();
				// Returns after finish because every later line dereferences currentLight.
				this.finish();
				return;
			}
		}

		titleText.setText(currentLight.getName());

		// GONE also removes the warning image's space from the layout.
		if ( currentLight.isPowered() )
			notPoweredImage.setVisibility(View.GONE);
		else
			notPoweredImage.setVisibility(View.VISIBLE);

		onSwitch.setChecked(currentLight.isOn());
		// setProgress fires onProgressChanged with fromUser false, which only rewrites the label.
		// No command is sent, since that happens only in onStopTrackingTouch.
		brightnessSeek.setProgress(currentLight.getBrightness());
		// Brightness is shown as a percentage. For example, 40 shows as "Brightness: 40%".
		brightnessText.setText("Brightness: " + String.valueOf(currentLight.getBrightness()) + "%");

		accelerationButton.setBackgroundResource(currentLight.getAccelerationResourceId());
		accelerationText.setText(currentLight.getAccelerationName());

		setSpecialFxDisplay();
	}

	/**
	 * All ten buttons are first reset to their off images, so a previously active effect does not
	 * stay lit. Alarm and iSense are then lit from their own flags, and at most one effect button
	 * is lit from getSpecialFx. For example, iSense on with Candle lights both the isense and
	 * candle buttons. None, or any value without a case, lights no effect button.
	 */
	private void setSpecialFxDisplay()
	{
		readingButton.setBackgroundResource(R.drawable.btn_special_reading);
		relaxingButton.setBackgroundResource(R.drawable.btn_special_relax);
		candleButton.setBackgroundResource(R.drawable.btn_special_candle);
		rotateButton.setBackgroundResource(R.drawable.btn_special_rotation);
		alarmButton.setBackgroundResource(R.drawable.btn_special_alarm);
		isenseButton.setBackgroundResource(R.drawable.btn_special_isense_control);
		holidayButton.setBackgroundResource(R.drawable.btn_special_holiday);
		musicButton.setBackgroundResource(R.drawable.btn_special_music);
		circadianButton.setBackgroundResource(R.drawable.btn_special_circ);
		autoBrightnessButton.setBackgroundResource(R.drawable.btn_special_auto_bright_control);

		if (currentLight.hasAlarmSet())
			alarmButton.setBackgroundResource(R.drawable.btn_special_alarm_on);

		if (currentLight.iSense())
			isenseButton.setBackgroundResource(R.drawable.btn_special_isense_control_on);

		switch (currentLight.getSpecialFx())
		{
			case Reading:
				readingButton.setBackgroundResource(R.drawable.btn_special_reading_on);
				break;
			case Relaxing:
				relaxingButton.setBackgroundResource(R.drawable.btn_special_relax_on);
				break;
			case Candle:
				candleButton.setBackgroundResource(R.drawable.btn_special_candle_on);
				break;
			case Holiday:
				holidayButton.setBackgroundResource(R.drawable.btn_special_holiday_on);
				break;
			case Rotate:
				rotateButton.setBackgroundResource(R.drawable.btn_special_rotation_on);
				break;
			case Circadian:
				circadianButton.setBackgroundResource(R.drawable.btn_special_circ_on);
				break;
			case Music:
				musicButton.setBackgroundResource(R.drawable.btn_special_music_on);
				break;
			case Auto:
				autoBrightnessButton.setBackgroundResource(R.drawable.btn_special_auto_bright_control_on);
				break;
			default:
				break;
		}
	}

	// endregion

	//region Listeners
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The model is updated before sending, so the command carries the switch's new state for
		// this light's index.
		currentLight.setOn(isChecked);
		AirStreamServiceHelper.turnLightOnOff(currentLight.getIndex(), currentLight.isOn());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// During a drag only the label changes. The value is sent once, when the touch ends.
		brightnessText.setText("Brightness: " + String.valueOf(progress) + "%");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// The final position is stored in the model and sent as one brightness command.
		currentLight.setBrightness(seekBar.getProgress());
		AirStreamServiceHelper.setLightBrightness(currentLight.getIndex(), currentLight.getBrightness());
	}
	// endregion

	//region Actions
	public void nextPage(View view)
	{
		// Wraps past the last index back to 0. For example, with a maximum index of 3, index 3
		// goes to 0. If no light exists for the new index, currentLight becomes null and
		// displayCurrentLight reloads the first or selected light.
		int currentLightIndex = currentLight.getIndex();
		currentLightIndex++;

		if (currentLightIndex > iLightSettings.getInstance().getSystemState().getMaxLightIndex())
			currentLightIndex = 0;

		currentLight = iLightSettings.getInstance().getLightForIndex(currentLightIndex);
		displayCurrentLight();
	}

	public void previousPage(View view)
	{
		// Wraps below 0 to the maximum index. For example, index 0 goes to 3 when the maximum is
		// 3.
		int currentLightIndex = currentLight.getIndex();
		currentLightIndex--;

		if (currentLightIndex < 0)
			currentLightIndex = iLightSettings.getInstance().getSystemState().getMaxLightIndex();

		currentLight = iLightSettings.getInstance().getLightForIndex(currentLightIndex);
		displayCurrentLight();
	}

	public void displayColourScreen(View view)
	{
		// No light is put in the Intent.
		Intent intent = new Intent(this, ColourPickerActivity.class);
		startActivity(intent);
	}

	public void toggleAcceleration(View view)
	{
		// Cycles Normal, Slow, Fast, Rapid, then back to Normal. Any other value is left as it is,
		// but it is still redrawn and sent.
		switch (currentLight.getAcceleration())
		{
			case Normal:
				currentLight.setAcceleration(AccelerationType.Slow);
				break;
			case Slow:
				currentLight.setAcceleration(AccelerationType.Fast);
				break;
			case Fast:
				currentLight.setAcceleration(AccelerationType.Rapid);
				break;
			case Rapid:
				currentLight.setAcceleration(AccelerationType.Normal);
				break;
			default:
				break;
		}

		accelerationButton.setBackgroundResource(currentLight.getAccelerationResourceId());
		accelerationText.setText(currentLight.getAccelerationName());

		AirStreamServiceHelper.setLightAcceleration(currentLight.getIndex(), currentLight.getRawAcceleration());
	}

	/**
	 * A plain effect button acts as a toggle: pressing the active effect sets None, and pressing
	 * any other replaces it, since only one effect is held. iSense, holiday and auto brightness
	 * are handled by helpers that send their own commands, so those cases return after redrawing
	 * and skip the shared send at the end.
	 */
	public void setSpecialEffect(View view)
	{
		switch (view.getId())
		{
			case R.id.reading_button:
				if ( currentLight.getSpecialFx() == SpecialFxType.Reading )
					currentLight.setSpecialFx(SpecialFxType.None);
				else
					currentLight.setSpecialFx(SpecialFxType.Reading);
				break;
			case R.id.relaxing_button:
				if ( currentLight.getSpecialFx() == SpecialFxType.Relaxing )
					currentLight.setSpecialFx(SpecialFxType.None);
				else
					currentLight.setSpecialFx(SpecialFxType.Relaxing);
				break;
			case R.id.candle_button:
				if ( currentLight.getSpecialFx() == SpecialFxType.Candle )
					currentLight.setSpecialFx(SpecialFxType.None);
				else
					currentLight.setSpecialFx(SpecialFxType.Candle);
				break;
			case R.id.rotate_button:
				if ( currentLight.getSpecialFx() == SpecialFxType.Rotate )
					currentLight.setSpecialFx(SpecialFxType.None);
				else
					currentLight.setSpecialFx(SpecialFxType.Rotate);
				break;
			case R.id.isense_button:
				processISenseEffect();
				setSpecialFxDisplay();
				return;
			case R.id.holiday_button:
				processHolidayMode();
				setSpecialFxDisplay();
				return;
			case R.id.music_button:
				if ( currentLight.getSpecialFx() == SpecialFxType.Music )
					currentLight.setSpecialFx(SpecialFxType.None);
				else
					currentLight.setSpecialFx(SpecialFxType.Music);
				break;

			case R.id.circadian_button:
				if ( currentLight.getSpecialFx() == SpecialFxType.Circadian )
					currentLight.setSpecialFx(SpecialFxType.None);
				else
					currentLight.setSpecialFx(SpecialFxType.Circadian);

				break;

			case R.id.auto_brightness_button:
				processAutoBrightness();
				setSpecialFxDisplay();
				return;

			default:
				break;
		}

		// Redraws before sending the raw effect value for this light.
		setSpecialFxDisplay();
		AirStreamServiceHelper.setLightSpecialEffects(currentLight.getIndex(), currentLight.getRawSpecialFx());
	}

	private void processISenseEffect()
	{
		// When iSense cannot be updated for this light, only a message is shown and no command is
		// sent.
		if ( !iLightSettings.getInstance().canUpdateISense(currentLight) )
		{
			Toast.makeText(this, "Unable to use iSense.  An Occupancy Sensor is not configured for this Light", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The request asks for the inverse of the light's current iSense flag. This method
			// does not change the flag itself.
			AirStreamServiceHelper.updateLightISense(currentLight, !currentLight.iSense());
		}

	}

	private void processAutoBrightness()
	{
		// The early return leaves the effect unchanged and sends nothing.
		if ( !iLightSettings.getInstance().canUpdateAutoBrightness(currentLight) )
		{
			Toast.makeText(this, "Unable to use Auto Brightness.  An Intensity Sensor is not configured for this Light", Toast.LENGTH_SHORT).show();
			return;
		}

		if ( currentLight.getSpecialFx() == SpecialFxType.Auto )
			currentLight.setSpecialFx(SpecialFxType.None);
		else
			currentLight.setSpecialFx(SpecialFxType.Auto);

		// Auto and iSense are kept exclusive locally. For example, with iSense on, turning Auto on
		// clears iSense, and the redraw that follows shows the isense button off.
		if ( currentLight.getSpecialFx() == SpecialFxType.Auto && currentLight.iSense() )
			currentLight.setiSense(false);

		AirStreamServiceHelper.setLightSpecialEffects(currentLight.getIndex(), currentLight.getRawSpecialFx());
	}

	private void processHolidayMode()
	{
		// The local effect changes before the dialog is answered. show does not block, so the
		// caller's redraw already shows the new state. Yes applies the change to every light in
		// settings and sends an all-lights command. No sends only this light's effect.
		if ( currentLight.getSpecialFx() != SpecialFxType.Holiday )
		{
			currentLight.setSpecialFx(SpecialFxType.Holiday);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("Change all iLights to Holiday Mode?");
			alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
					iLightSettings.getInstance().updateHolidayModeOnLights(true);
					AirStreamServiceHelper.updateAllLightsHolidayMode(true);
				}
			});

			alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
					AirStreamServiceHelper.setLightSpecialEffects(currentLight.getIndex(), currentLight.getRawSpecialFx());
				}
			});

			AlertDialog holidayAlert = alertDialog.create();
			holidayAlert.show();
		}
		else
		{
			// Turning holiday off follows the same pattern, setting None locally before asking
			// whether to apply it to all lights.
			currentLight.setSpecialFx(SpecialFxType.None);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("Disable Holiday Mode on all iLights?");
			alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
					iLightSettings.getInstance().updateHolidayModeOnLights(false);
					AirStreamServiceHelper.updateAllLightsHolidayMode(false);
				}
			});

			alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
					AirStreamServiceHelper.setLightSpecialEffects(currentLight.getIndex(), currentLight.getRawSpecialFx());
				}
			});

			AlertDialog holidayAlert = alertDialog.create();
			holidayAlert.show();
		}
	}

	/**
	 * The View is not used, so onRequestPermissionsResult can call this with null to check again.
	 * AlarmActivity opens only when both permissions are held. Otherwise they are requested under
	 * a request code that onRequestPermissionsResult matches.
	 */
	public void setAlarmMode(View view)
	{
		// Collects the permissions not yet granted. The request code links this request to
		// onRequestPermissionsResult.
		ArrayList<String> permissionsNeeded = new ArrayList<>();

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED)
		{
			permissionsNeeded.add(android.Manifest.permission.WAKE_LOCK);
		}
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED)
		{
			permissionsNeeded.add(android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
		}

		if (permissionsNeeded.size() != 0)
		{
			ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), Constants.REQUEST_CODE_ASK_PERMISSION_ALARM_WAKE);
		}
		else
		{
			Intent intent = new Intent(this, AlarmActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if ( requestCode == Constants.REQUEST_CODE_ASK_PERMISSION_ALARM_WAKE )
		{
			// An empty grantResults, as after an interrupted request, leaves this true.
			// setAlarmMode then runs and checks again, so it may request once more. A denial does
			// nothing and shows no message.
			boolean allPermissionsGiven = true;

			for(int i = 0; i < grantResults.length; i++)
			{
				if ( grantResults[i] != PackageManager.PERMISSION_GRANTED )
				{
					allPermissionsGiven = false;
					break;
				}
			}

			if (allPermissionsGiven)
			{
				// Calls back into setAlarmMode rather than starting AlarmActivity directly, so
				// permissions are checked again before the screen opens.
				setAlarmMode(null);
			}
		}
	}

	// endregion
}
