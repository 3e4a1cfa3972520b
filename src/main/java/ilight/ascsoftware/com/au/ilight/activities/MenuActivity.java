/*
 * The main menu screen. It shows the system's tag lines, opens feature screens and sends
 * whole-system light commands through AirStreamServiceHelper. System configuration, pairing and
 * music show a Wi-Fi-only message instead of running when a worldwide connection is in use.
 * Configuration also needs the system password, and music needs runtime permissions. Opening the
 * light list or favourites/schedules shows a progress dialog and asks for a data load. The screen
 * opens once FavouriteLoadReceiver hears the matching status broadcast. loadReason and
 * favouriteLoadType carry the choice from the request to that broadcast. On creation the screen
 * may also ask about syncing the system time and open the alarm screen.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.enums.FavouriteScheduleType;
import ilight.ascsoftware.com.au.ilight.enums.LoadReason;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.SystemState;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;

import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity {

    /**
     * Progress dialog shared by the light-list and favourites/schedules loads. The completion
     * method that runs dismisses it if it is still showing.
     */
    ProgressDialog dialog;


    /**
     * Set by pairDevice and showLightsList and read by FavouriteLoadReceiver. It starts as null,
     * and the receiver treats null like any reason other than LightListing.
     */
    private LoadReason loadReason;

    /**
     * Records which screen the last favourites/schedules request wants. Any value other than
     * Favourites, null included, opens the schedule screen.
     */
    private FavouriteScheduleType favouriteLoadType;

    TextView tagLine1Text;
    TextView tagLine2Text;

    /**
     * Registered in onCreate and unregistered in onDestroy, so load statuses are handled only
     * while this screen exists.
     */
    private FavouriteLoadReceiver favouriteLoadReceiver;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        tagLine1Text = (TextView)findViewById(R.id.tag_line_1_text);
        tagLine2Text = (TextView)findViewById(R.id.tag_line_2_text);

        updateTagLines();

        favouriteLoadReceiver = new FavouriteLoadReceiver();
        IntentFilter statusIntentFilter = new IntentFilter(
                Constants.BROADCAST_ACTION);
        statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);


        LocalBroadcastManager.getInstance(this).registerReceiver(
                favouriteLoadReceiver, statusIntentFilter);


        // The time prompt or automatic time update happens only when a device connection is
        // recorded.
        if(iLightSettings.getInstance().getConnectedToDevice()) {
            checkForTimeUpdate();
        }

        //Check if the device alarm has been triggered
        if(iLightSettings.getInstance().isDisplayAlarmTriggered()){

            //Clear Flag
            iLightSettings.getInstance().setDisplayAlarmTriggered(false);

            // The flag is cleared before the screen starts, so a later onCreate does not open the
            // alarm screen again for the same trigger.
            Intent intent = new Intent(this, AlarmTriggerActivity.class);
            startActivity(intent);



        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the tag lines on each return to this screen, so changes to the stored system
        // state made elsewhere show up.
        updateTagLines();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After this, status broadcasts no longer reach the receiver, so a load that finishes
        // later opens no screen.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(favouriteLoadReceiver);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    private void updateTagLines(){

        SystemState system =
                iLightSettings.getInstance().getSystemState();

        // With no stored system state, the views keep the text from the layout.
        if(system != null) {

            tagLine1Text.setText(system.getTag1());
            tagLine2Text.setText(system.getTag2());
        }
    }



    /**
     * Reads the stored "timeUpdate" choice. 0 (never set) shows the prompt, 1 ("Always") sets the
     * system time without asking, and 2 ("Never") does nothing.
     */
    public void checkForTimeUpdate(){

        Context context = getApplicationContext();

        int timeUpdate = PreferenceManager.getDefaultSharedPreferences(context).getInt("timeUpdate", 0);

        if(timeUpdate == 0) {
            displayTimeUpdatePrompt();
        }
        else if(timeUpdate == 1) {
            AirStreamServiceHelper.setAshTime();
        }


    }

    private void displayTimeUpdatePrompt(){


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Update iLight System Time from your device");
        // Index order matters, because onClick maps 0 to store 1 and set the time, 1 to store 2,
        // and 2 to set the time only. "No" (3) stores nothing, so the prompt shows again on the
        // next check.
        String[] options = {"Always", "Never", "Yes", "No"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(which == 0){
                    // Always
                    updateStoredDeviceTimeCheck(1);
                    AirStreamServiceHelper.setAshTime();
                }
                else if(which == 1) {
                    //Never
                    updateStoredDeviceTimeCheck(2);
                }
                else if(which == 2) {
                    // Yes
                    AirStreamServiceHelper.setAshTime();
                }




            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Stores the value read by checkForTimeUpdate. commit writes synchronously, so the choice is
     * saved before the next check.
     */
    private void updateStoredDeviceTimeCheck(int setting) {

        Context context = getApplicationContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("timeUpdate", setting);
        editor.commit();
    }




    public void showLightLayout(View view) {

        Intent intent = new Intent(this, LightLayoutActivity.class);

        startActivity(intent);


    }

    public void showSystemConfig(View view) {

        // Over a worldwide connection only the message is shown and no password dialog opens.
        if (iLightSettings.isCurrentlyConnectedToWorldwide()) {

            showWiFiOnlyFeatureMessage();

        } else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle("iLight System Configuration");

            alertDialog.setMessage("Please enter the iLight System Password to proceed");

            // The password is typed hidden on one line.
            final EditText passwordInput = new EditText(this);

            passwordInput.setSingleLine(true);

            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            // Keeps a reference to the activity for use inside the button listener below.
            final MenuActivity activity = this;

            // The input is wrapped in a vertical layout and set as the dialog's custom view.
            LinearLayout ll = new LinearLayout(this);

            ll.setOrientation(LinearLayout.VERTICAL);

            ll.addView(passwordInput);

            alertDialog.setView(ll);

            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The typed text is checked by canLogin. A button tap on an
                            // AlertDialog closes the dialog either way, so after a wrong password
                            // the user must open this dialog again.
                            if (iLightSettings.getInstance().canLogin(passwordInput.getText().toString())){

                                dialog.cancel();

                                InputMethodManager imm = (InputMethodManager) MenuActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                                // Toggles off the keyboard that was forced on when the dialog
                                // opened.
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                                Intent intent = new Intent(activity, SystemConfigActivity.class);

                                activity.startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(MenuActivity.this, "Sorry that password isn't correct", Toast.LENGTH_SHORT).show();

                                ((InputMethodManager) MenuActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }

                        }

                    });

            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            ((InputMethodManager) MenuActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });

            AlertDialog passwordAlert = alertDialog.create();

            passwordAlert.show();

            // Focus plus a forced keyboard lets the password be typed at once. Ok and Cancel
            // toggle it back.
            passwordInput.requestFocus();

            InputMethodManager inputService = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            inputService.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        }




    }

    public void showColourPicker(View view) {

        Intent intent = new Intent(this, ColourPickerActivity.class);

        startActivity(intent);

    }

    public void showSpecialFx(View view) {

        Intent intent = new Intent(this, SpecialFxActivity.class);

        startActivity(intent);

    }


    /**
     * The command is sent only when the user confirms with "Yes". "No" just closes the dialog.
     */
    public void allLightsOn(View view) {

        String message =
                "Are you sure you want to turn ON all all lights that have 'All On' enabled?";

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);


        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();


                        // Runs only after "Yes" is confirmed.
                        AirStreamServiceHelper.turnOnAllLights(null);

                    }
                });
        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });


        AlertDialog alert = alertBuilder.create();

        alert.show();


    }


    /**
     * Mirrors allLightsOn: confirm first, then send the all-off command.
     */
    public void allLightsOff(View view) {

        String message =
                "Are you sure you want to turn OFF all lights that have 'All Off' enabled?";

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        AirStreamServiceHelper.turnOffAllLights(null);

                    }
                });
        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });


        AlertDialog alert = alertBuilder.create();

        alert.show();

    }

    public void pairDevice(View view) {

        if (iLightSettings.isCurrentlyConnectedToWorldwide()) {

            showWiFiOnlyFeatureMessage();

        } else {

            // Any reason other than LightListing makes a later STATE_SYSTEM_RELOADED broadcast
            // start the switch and light loads in FavouriteLoadReceiver.
            loadReason = LoadReason.PairCompleted;

            AirStreamServiceHelper.pairDevice(this, new Callback() {
                @Override
                public void onSuccess(String message) {

                    // The helper's message is put into the toast, for example "The <name> has been
                    // successfully paired".
                    Toast.makeText(MenuActivity.this, "The " + message + " has been successfully paired", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFailure() {

                    Toast.makeText(MenuActivity.this, "Unable to pair a iLightDevice", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // startMusic asks with this request code.
        switch (requestCode) {
            // Handles the answer to the request made by startMusic with this code. Other request
            // codes only reach the superclass.
            case Constants.REQUEST_CODE_ASK_PERMISSION_PLAY_MUSIC: {

                boolean allPermissionsGiven = true;
                // If request is cancelled, the result arrays are empty.
                for(int i = 0; i < grantResults.length; i++) {
                    // A single denied permission clears the flag.
                    if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        allPermissionsGiven = false;
                    }
                }


                if (allPermissionsGiven) {

                    // startMusic checks both permissions again itself, so MusicActivity opens only
                    // once neither is missing. A null view is accepted because startMusic does not
                    // use it.
                    startMusic(null);


                }
                return;
            }
        }
    }


    public void startMusic(View view) {

        if (iLightSettings.isCurrentlyConnectedToWorldwide()) {

            showWiFiOnlyFeatureMessage();

        } else {

            // Collects only the permissions not yet granted. For example, if only RECORD_AUDIO is
            // missing, the request asks for just that one.
            ArrayList<String> permissionsNeeded = new ArrayList<>();


            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);


            }

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            }


            // Only permissions not yet granted are requested. The answer comes back through
            // onRequestPermissionsResult with the same request code.
            if (permissionsNeeded.size() != 0) {


                ActivityCompat.requestPermissions(this,
                        permissionsNeeded.toArray(new String[0]),
                        Constants.REQUEST_CODE_ASK_PERMISSION_PLAY_MUSIC);

            } else {

                Intent intent = new Intent(this, MusicActivity.class);

                startActivity(intent);

            }


        }



    }


    public void showLightsList(View view) {

        String message = "Loading Lights";

        String instructions = "Please wait...";

        // Indeterminate progress dialog, kept in the field so completeLightListDisplay can dismiss
        // it.
        dialog = ProgressDialog.show(view.getContext(), message, instructions, true);

        // Set before the load starts, so that the receiver sends the resulting system or light
        // status to completeLightListDisplay.
        loadReason = LoadReason.LightListing;

        AirStreamServiceHelper.LoadLightData(this);


    }

    /**
     * The dismiss call is guarded because the dialog may be null or already closed when a status
     * arrives.
     */
    private void completeLightListDisplay(){

        if(dialog != null && dialog.isShowing()){

            dialog.dismiss();
        }

        Intent intent = new Intent(this, LightsListActivity.class);

        startActivity(intent);


    }


    public void showFavourites(View view) {

        retrieveScheduleFavourites(view, FavouriteScheduleType.Favourites);


    }

    public void showSchedules(View view) {

        retrieveScheduleFavourites(view, FavouriteScheduleType.Schedules);


    }


    private void retrieveScheduleFavourites(View view, FavouriteScheduleType favouriteType){

        // Saved in a field because the screen to open is chosen later, when the schedule status
        // broadcast arrives.
        favouriteLoadType = favouriteType;


        String message = "Loading Favourites/Schedules";

        String instructions = "Please wait...";

        dialog = ProgressDialog.show(view.getContext(), message, instructions, true);


        // loadReason is left unchanged. Completion comes through the STATE_SCHEDULES_RELOADED case
        // in the receiver.
        AirStreamServiceHelper.LoadScheduleData(this);
    }



    /**
     * Runs on every schedule status broadcast. It dismisses the progress dialog if it is showing,
     * then opens favourites or schedules according to favouriteLoadType.
     */
    public void completeFavouriteScheduleDisplay(){

        if(dialog != null && dialog.isShowing()){

            dialog.dismiss();
        }

        if(favouriteLoadType == FavouriteScheduleType.Favourites){

            Intent intent = new Intent(this, FavouritesActivity.class);
            startActivity(intent);

        }else{

            Intent intent = new Intent(this, ScheduleActivity.class);
            startActivity(intent);
        }


    }




    public void renameCurrentDevice(View view) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);


        builder.setTitle("Rename iLight");
        builder.setMessage("Set a friendly name for your iLight in this app");

        builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // The current device object is renamed in place, then saveCurrentDevices stores
                // the device list with the new name. The text is taken as typed, so an empty name
                // is stored too.
                iLightDevice device = iLightSettings.getInstance().getCurrentILightDevice();

                device.setDeviceName(input.getText().toString());

                iLightSettings.getInstance().saveCurrentDevices();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();


    }



    /**
     * Shared by the system configuration, pairing and music actions when a worldwide connection is
     * in use.
     */
    public void showWiFiOnlyFeatureMessage(){
        Toast.makeText(this, R.string.wifi_only_message, Toast.LENGTH_SHORT).show();


    }




    private class FavouriteLoadReceiver extends BroadcastReceiver{


        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no status extra is handled as STATE_SYSTEM_RELOADED.
            int result = intent.getIntExtra(Constants.EXTENDED_DATA_STATUS,
                    Constants.STATE_SYSTEM_RELOADED);

            switch (result) {

                case Constants.STATE_SYSTEM_RELOADED:

                    // With reason LightListing, a system status skips these loads, falls through
                    // and opens the list. With any other reason (PairCompleted, NotSpecified or
                    // null), it starts the switch and light loads, falls through and does nothing
                    // more.
                    if(loadReason != LoadReason.LightListing) {

                        AirStreamServiceHelper.LoadSwitchData(context);
                        AirStreamServiceHelper.LoadLightData(context);
                    }

                    // falls through to the light data check
                case Constants.STATE_LIGHTS_RELOADED:

                    if(loadReason == LoadReason.LightListing) {

                        completeLightListDisplay();
                        // Reset so that later light or system statuses do not open the list again.
                        loadReason = LoadReason.NotSpecified;

                    }


                    break;

                case Constants.STATE_SCHEDULES_RELOADED:
                    Log.d("System", "Favourite Schedule Data Loaded");
                    // No check of loadReason here: every schedule status completes the
                    // favourites/schedules display.
                    completeFavouriteScheduleDisplay();
                    break;

            }

        }
    }





}
