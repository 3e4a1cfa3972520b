/*
 * Provides the system settings screen for an iLight installation, where each button handler either
 * opens another settings activity or shows a dialog whose confirmed value is passed to
 * AirStreamServiceHelper. The cached SystemState from iLightSettings is read once in onCreate; it
 * seeds the lock switch, the tag lines and the defaults shown in the dialogs, and it is updated
 * locally alongside each change sent to the device. Input checks are done here before sending: the
 * two password entries must match and the RF channel must be 1 to 8. The time update preference is
 * the only value stored on the phone, in the default SharedPreferences.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.SystemState;

import org.joda.time.DateTime;

public class SystemConfigActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Snapshot taken in onCreate and may be null; the tag dialogs read and update this object,
     * while other handlers fetch the state again from iLightSettings.
     */
    SystemState currentSystemState;
    Switch lockAdjustmentSwitch;
    TextView tagLine1Text;
    TextView tagLine2Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_config);

        currentSystemState = iLightSettings.getInstance().getSystemState();
        tagLine1Text = (TextView) findViewById(R.id.system_tag_1_text);
        tagLine2Text = (TextView) findViewById(R.id.system_tag_2_text);

        lockAdjustmentSwitch = (Switch) findViewById(R.id.lock_layout_switch);
        // The switch is on only when a state exists and its lock flag is set. The listener is
        // attached after setChecked so that setting the initial value does not trigger
        // onCheckedChanged and resend the setting to the device.
        lockAdjustmentSwitch.setChecked(currentSystemState != null && currentSystemState.isLockLayoutAdjustment());
        lockAdjustmentSwitch.setOnCheckedChangeListener(this);

        // Without a state, the tag text views keep the text from the layout.
        if (currentSystemState != null) {

            tagLine1Text.setText(currentSystemState.getTag1());
            tagLine2Text.setText(currentSystemState.getTag2());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_system_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairing runs through the helper, and the callback only reports the outcome, using the device
     * name supplied on success.
     */
    public void pairDevice (View view) {

        AirStreamServiceHelper.pairDevice(this, new Callback() {
            @Override
            public void onSuccess(String deviceName) {
                Toast.makeText(SystemConfigActivity.this, "The "+deviceName+" has been successfully paired", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(SystemConfigActivity.this, "Unable to pair a iLightDevice", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showDeleteDeviceList (View view) {

        Intent intent = new Intent(this, DeleteDeviceActivity.class);
        startActivity(intent);
    }

    public void showSystemDeviceList (View view) {

        Intent intent = new Intent(this, SystemDeviceListActivity.class);
        startActivity(intent);
    }

    public void showDiagnostics (View view) {

        Intent intent = new Intent(this, DiagnosticActivity.class);
        startActivity(intent);
    }

    /**
     * Both fields mask their input, and they are stacked vertically in a single layout because a
     * dialog takes only one custom view.
     */
    public void showPasswordChangeDialog (View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Change iLight System Password");

        final EditText newPass = new EditText(this);
        final EditText confirmPass = new EditText(this);
        newPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPass.setHint("New Password");
        confirmPass.setHint("Confirm Password");
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(newPass);
        ll.addView(confirmPass);
        alertDialog.setView(ll);

        alertDialog.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                // The entered text is read when Change is pressed, so the comparison sees whatever
                // was typed last.
                performPasswordChange(newPass.getText().toString(), confirmPass.getText().toString());

            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();

            }
        });

        AlertDialog passwordAlert = alertDialog.create();

        passwordAlert.show();
    }

    public void updateRfChannel (View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Change iLight RF Channel from 1 - 8");

        final EditText newChannelInput = new EditText(this);
        // Prefills the dialog with the current channel so a user can see it before editing.
        newChannelInput.setText(String.valueOf(currentSystemState.getRfChannel()));
        newChannelInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        newChannelInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        alertDialog.setView(newChannelInput);

        alertDialog.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                int rfChannel;
                try {
                    rfChannel = Integer.parseInt(newChannelInput.getText().toString());
                } catch (NumberFormatException e) {
                    // Invalid input falls through to the range check message
                    rfChannel = 0;
                }
                // Parsing only converts the text; performRfChannelUpdate does the range check and
                // shows the error.
                performRfChannelUpdate(rfChannel);

            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();

            }
        });

        AlertDialog alert = alertDialog.create();

        alert.show();
    }

    public void changeBridge (View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure you want to change the iLight Bridge?");

        alertDialog.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                // Only a confirmed Change reaches the helper; Cancel just closes the dialog.
                performBridgeChange();

            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();

            }
        });

        AlertDialog bridgeAlert = alertDialog.create();

        bridgeAlert.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        iLightSettings.getInstance().getSystemState().setLockLayoutAdjustment(isChecked);
        AirStreamServiceHelper.setLockLayoutAdjustment(isChecked);
    }

    public void updateSytemTimeInterval (View view) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle("Update iLight System Time with iLightDevice Time");
        // The index of the chosen item is what gets stored, so the order of these labels defines
        // the saved values: "On Request" is 0, "Always" 1 and "Never" 2.
        String [] options = {"On Request", "Always", "Never"};
        alertBuilder.setItems(options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                updateStoredDeviceTimeCheck(which);
            }

        });

        AlertDialog timeDialog = alertBuilder.create();
        timeDialog.show();
    }

    /**
     * Saves the setting under the "timeUpdate" key in the default preferences; commit writes it
     * before returning.
     */
    private void updateStoredDeviceTimeCheck (int setting) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("timeUpdate", setting);
        editor.commit();
    }

    public void updateCurrentTime (View view) {

        // The time shown is taken when the dialog opens, on a 12-hour clock with its AM/PM
        // marker, so 14:07 shows as "02:07 PM".
        DateTime currentTime = new DateTime();
        String message = "Would you like to update the iLight System Time to "
                + currentTime.toString("d/M/yyyy hh:mm a")
                + "?";
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                // The confirmed update calls the helper with no arguments, so the time shown in
                // the message is only for display.
                performCurrentTimeUpdate();

            }
        });

        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();

            }
        });

        AlertDialog alert = alertBuilder.create();

        alert.show();
    }

    private void performPasswordChange (String newPassword, String confirmPassword) {

        // The match is an exact, case-sensitive comparison; two empty fields count as matching and
        // are sent.
        if (!newPassword.equals(confirmPassword)) {

            Toast.makeText(this, "The entered passwords do not match.  Please try again", Toast.LENGTH_SHORT).show();
        } else {

            AirStreamServiceHelper.changeConfigPassword(newPassword);
        }
    }

    private void performBridgeChange () {

        AirStreamServiceHelper.changeBridge();
    }

    private void performCurrentTimeUpdate () {

        AirStreamServiceHelper.setAshTime();
    }

    private void performRfChannelUpdate (int rfChannel) {

        // Accepts only 1 to 8 inclusive: 8 is sent, while 9, 0 and unparseable text (turned into 0
        // above) all show the toast and send nothing.
        if ( rfChannel < 1 || rfChannel > 8 ) {
            Toast.makeText(this, "RF Channel specified must be between 1 to 8", Toast.LENGTH_SHORT).show();
        } else {
            AirStreamServiceHelper.setRfChannel(rfChannel);
        }
    }

    public void showGroupSetup (View view) {

        Intent intent = new Intent(this, GroupListActivity.class);
        startActivity(intent);
    }

    public void updateLightPowerOnOptions (View view) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle("Light Power On Options");
        // The list position doubles as the option value, from 0 for "No Change" to 2 for "Turn on
        // 100% cool white".
        String [] options = {"No Change", "Turn on with previous settings", "Turn on 100% cool white"};
        // Preselects the stored option, so it must be an index within these three items.
        int currentItem = iLightSettings.getInstance().getSystemState().getLightPowerOnOption();
        alertBuilder.setSingleChoiceItems(options, currentItem, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                SystemState systemState = iLightSettings.getInstance().getSystemState();
                // A tap applies immediately, with no confirm button: the cached state is updated,
                // the device is told, and the dialog closes.
                systemState.setLightPowerOnOption(which);
                AirStreamServiceHelper.setSystemLightPowerOnOption(which);
                dialog.dismiss();
            }

        });

        AlertDialog powerOnDialog = alertBuilder.create();
        powerOnDialog.show();
    }

    public void viewNetworkSettings (View view) {

        // The activity opened on success reads the network config from iLightSettings, so it is
        // started only after retrieval reports success.
        AirStreamServiceHelper.retrieveNetworkConfig(new Callback() {
            @Override
            public void onSuccess(String message) {
                showNetworkConfig();
            }

            @Override
            public void onFailure() {
                Toast.makeText(SystemConfigActivity.this, "Unable to retrieve current Network Config", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showNetworkConfig () {

        Intent intent = new Intent(this, WiFiConfigurationActivity.class);
        startActivity(intent);
    }

    public void showLastButtonSwitch (View view) {

        Intent intent = new Intent (this, LastSwitchButtonActivity.class);
        startActivity(intent);
    }

    public void updateTagLine1 (View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Update Tag Line 1");

        final EditText newTagLineInput = new EditText(this);
        newTagLineInput.setText(String.valueOf(currentSystemState.getTag1()));
        alertDialog.setView(newTagLineInput);

        alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();

                String updatedTag = newTagLineInput.getText().toString();
                // On Update the new text goes to the device, into the cached state, and onto the
                // visible label, so the screen matches without reloading.
                AirStreamServiceHelper.changeTagLine1(updatedTag);
                SystemConfigActivity.this.currentSystemState.setTag1(updatedTag);

                tagLine1Text.setText(updatedTag);
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

            }
        });

        AlertDialog alert = alertDialog.create();

        // The keyboard is toggled when the dialog opens and toggled again from either button, so
        // the calls pair up to hide it after editing.
        alert.show();
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    public void updateTagLine2 (View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Update Tag Line 2");

        final EditText newTagLineInput = new EditText(this);
        // Same flow as updateTagLine1, applied to the second tag.
        newTagLineInput.setText(String.valueOf(currentSystemState.getTag2()));
        alertDialog.setView(newTagLineInput);

        alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();

                String updatedTag = newTagLineInput.getText().toString();
                AirStreamServiceHelper.changeTagLine2(updatedTag);
                SystemConfigActivity.this.currentSystemState.setTag2(updatedTag);

                tagLine2Text.setText(updatedTag);
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                dialog.cancel();
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

            }
        });

        AlertDialog alert = alertDialog.create();

        alert.show();
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
}
