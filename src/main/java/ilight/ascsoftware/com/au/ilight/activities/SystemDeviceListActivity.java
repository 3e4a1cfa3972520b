/*
 * Lists the devices known to the iLight system. onCreate asks AirStreamServiceHelper to fetch the
 * devices, and the callback fills the list from iLightSettings on success or shows a toast on
 * failure. Each refresh builds a new SystemDeviceAdapter over the current device list.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.adapters.SystemDeviceAdapter;
import ilight.ascsoftware.com.au.ilight.iLightSettings;

import java.util.ArrayList;

public class SystemDeviceListActivity extends AppCompatActivity {

    SystemDeviceAdapter adapter;
    ListView deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_device_list);

        deviceList = (ListView) findViewById(R.id.system_device_list);
        retrieveDevices();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_system_device_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the device list from iLightSettings rather than from the callback message, and
     * replaces the adapter each time it runs.
     */
    private void refreshDisplay () {

        ArrayList<String> devices = iLightSettings.getInstance().getSystemDevices();

        adapter = new SystemDeviceAdapter(this, devices, R.layout.listcell_system_device);
        deviceList.setAdapter(adapter);
    }

    private void retrieveDevices () {

        // The list stays empty until this callback reports success.
        AirStreamServiceHelper.retrieveDevices(this, new Callback() {
            @Override
            public void onSuccess(String message) {
                refreshDisplay();

            }

            @Override
            public void onFailure() {
                Toast.makeText(SystemDeviceListActivity.this, "Unable to retrieve the System Devices", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
