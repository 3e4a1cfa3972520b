/*
 * Start screen that lists the iLight devices found on the network and connects to the one tapped.
 * onCreate clears the device list, reloads saved names, registers a local receiver and starts
 * udpBroadcastService; when that service broadcasts the found state, the receiver rebuilds the
 * list. Tapping a device copies its address, connection flag, device id and access token into the
 * iLightSettings singleton, stops the broadcast service and opens LoadingActivity. onDestroy
 * unregisters the receiver and saves the current devices.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.adapters.DeviceAdapter;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;
import ilight.ascsoftware.com.au.ilight.services.udpBroadcastService;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener  {

    DeviceAdapter adapter;
    ListView deviceList;
    iLightDevice selectedILightDevice;

    private View mLoginFormView;
    private View mLoginStatusView;
    private TextView mLoginStatusMessageView;

    private HamDetectReceiver hamDetectReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        iLightSettings.getInstance().clearDevices();
        iLightSettings.getInstance().loadDeviceNames();
        setContentView(R.layout.activity_home);
        this.deviceList = (ListView)findViewById(R.id.device_list);
        this.deviceList.setOnItemClickListener(this);

        this.mLoginFormView = findViewById(R.id.login_form);
        this.mLoginStatusView = findViewById(R.id.login_status);
        this.mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);

        // Refresh the device list when a device is detected
        this.hamDetectReceiver = new HamDetectReceiver();

        // Register detection receiver
        IntentFilter statusIntentFilter = new IntentFilter(Constants.BROADCAST_ACTION);
        // Registered before the service is started, so no broadcast from it can arrive with no
        // receiver listening; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(hamDetectReceiver, statusIntentFilter);

        this.startService(new Intent(getBaseContext(), udpBroadcastService.class));
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The request code is passed back to the permission result callback.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.REQUEST_CODE_ASK_PERMISSION_DEVICE_NAMES);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sorts the device list from settings by name, ignoring case, then binds it; this runs on
        // each resume, so the list is sorted again on return from another screen.
        ArrayList<iLightDevice> iLightDevices = iLightSettings.getInstance().getiLightDevices();
        Collections.sort(iLightDevices, new Comparator<iLightDevice>() {
            @Override
            public int compare(iLightDevice lhs, iLightDevice rhs) {
                return lhs.getDeviceName().compareToIgnoreCase(rhs.getDeviceName());
            }
        });
        this.adapter = new DeviceAdapter(this, iLightDevices, R.layout.listcell_device);
        this.deviceList.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the adapter bound last, by onResume or hamDetected.
        this.selectedILightDevice = (iLightDevice)this.adapter.getItem(i);
        iLightSettings settings = iLightSettings.getInstance();
        settings.setCurrentILightDevice(this.selectedILightDevice);
        String url = this.selectedILightDevice.getIpAddress();
        if(!url.contains("http")) {
            url = "http://" + url;
        }
        settings.setServerUrl(url);
        settings.setConnectedToDevice(this.selectedILightDevice.isConnectedToDevice());
        settings.setAirStreamDeviceUId(this.selectedILightDevice.getAirStreamDeviceUId());
        settings.setAccessToken(this.selectedILightDevice.getAccessToken());
        // Every setting is copied before connecting, so they are in place when connectLocally
        // starts LoadingActivity.
        this.connectLocally();
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null after unregistering means the receiver is unregistered at most
        // once.
        if (this.hamDetectReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(hamDetectReceiver);
            this.hamDetectReceiver = null;
        }
        iLightSettings.getInstance().saveCurrentDevices();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    public void connectLocally() {
        // Discovery stops before the next screen opens; in this class it is started only in
        // onCreate.
        this.stopService(new Intent(getBaseContext(), udpBroadcastService.class));
        Intent intent = new Intent(this, LoadingActivity.class);
        this.startActivity(intent);
    }

    /**
     * Rebinds the list from a copy of the settings device list; unlike onResume this does not
     * sort, so entries show in the list's own order.
     */
    public void hamDetected() {
        ArrayList<iLightDevice> iLightDevices = new ArrayList<>(iLightSettings.getInstance().getiLightDevices());
        this.adapter = new DeviceAdapter(this, iLightDevices, R.layout.listcell_device);
        this.deviceList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    private void refreshDisplay() {
        this.adapter.notifyDataSetChanged();
    }

    public void showWorldWideLogin(View view) {
        // Show Login Form
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
    }

    private class HamDetectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0; only a status equal to STATE_HAM_FOUND triggers a
            // rebuild, and any other status is ignored.
            switch (intent.getIntExtra(Constants.EXTENDED_DATA_STATUS, 0)) {

                case Constants.STATE_HAM_FOUND :
                    HomeActivity.this.hamDetected();
                    break;
            }
        }
    }
}
