/*
 * Runs the app's start-up load as a chain of background services and then opens the main menu.
 * onCreate starts the system-data service and registers SystemLoadReceiver for status broadcasts
 * on Constants.BROADCAST_ACTION. Each status that arrives starts the next stage: system, then
 * lights, then switches. The switch or schedule status ends the chain in CompleteSystemLoad, which
 * stops listening before it opens MenuActivity.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.services.LightService;
import ilight.ascsoftware.com.au.ilight.services.SwitchService;
import ilight.ascsoftware.com.au.ilight.services.SystemDataService;

public class LoadingActivity extends AppCompatActivity {



    /**
     * Non-null only while this screen is still following the load. Setting it to null after
     * unregistering makes sure that CompleteSystemLoad and onDestroy together unregister it at
     * most once.
     */
    private SystemLoadReceiver systemLoadReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Starts the first stage. Its status broadcast, handled by SystemLoadReceiver, drives
        // every later stage.
        LoadSystemData();

        systemLoadReceiver = new SystemLoadReceiver();
        IntentFilter statusIntentFilter = new IntentFilter(
                Constants.BROADCAST_ACTION);
        statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);


        LocalBroadcastManager.getInstance(this).registerReceiver(
                systemLoadReceiver, statusIntentFilter);


    }

    @Override
    protected void onDestroy() {
        // A screen closed before the last stage stops following the load
        if(systemLoadReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(systemLoadReceiver);
            systemLoadReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    protected void LoadSystemData(){

        Intent systemDataServiceIntent = new Intent(this, SystemDataService.class);

        startService(systemDataServiceIntent);


    }

    /**
     * Second stage, started only when the system stage reports that it has finished.
     */
    protected void LoadLightData(){

        Intent lightServiceIntent = new Intent(this, LightService.class);

        startService(lightServiceIntent);


    }

    /**
     * Third stage, started only when the lights stage reports that it has finished.
     */
    protected void LoadSwitchData(){

        Intent switchServiceIntent = new Intent(this, SwitchService.class);

        startService(switchServiceIntent);


    }




    /**
     * Unregisters before it opens the menu. Any later status broadcast on the same action then no
     * longer starts a stage here or opens a second MenuActivity.
     */
    protected void CompleteSystemLoad(){

        Log.d("Loading", "Load Method called");


        if(systemLoadReceiver != null){

            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(systemLoadReceiver);

            systemLoadReceiver = null;
        }

        Intent intent = new Intent(this, MenuActivity.class);

        startActivity(intent);





    }



    /**
     * Maps each load status to the next step. Statuses with no case here are ignored.
     */
    private class SystemLoadReceiver extends BroadcastReceiver{


        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no status extra is read as STATE_SYSTEM_RELOADED, so it starts the
            // light load.
            int result = intent.getIntExtra(Constants.EXTENDED_DATA_STATUS,
                    Constants.STATE_SYSTEM_RELOADED);

            // Each stage of the load chain starts the next one
            switch (result){

                case Constants.STATE_SYSTEM_RELOADED:
                    Log.d("System", "System Loaded");
                    LoadLightData();
                    break;
                case Constants.STATE_LIGHTS_RELOADED:
                    Log.d("System", "Light Data Loaded");
                    LoadSwitchData();
                    break;
                case Constants.STATE_SWITCHES_RELOADED:
                    Log.d("System", "Switch Data Loaded");
                    CompleteSystemLoad();
                    break;
                // A schedule status also ends the load, just as the switch status does.
                case Constants.STATE_SCHEDULES_RELOADED:
                    Log.d("System", "Schedule Data Loaded");
                    CompleteSystemLoad();
                    break;

            }

        }
    }

}
