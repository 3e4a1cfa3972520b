/*
 * Lists the components that settings report as deletable and deletes one as soon as its row is
 * tapped, with no confirmation step. The list is rebuilt from settings in onResume and again after
 * each successful delete, so it is current whenever the screen returns or a device is removed. A
 * failed delete leaves the list as it was and only shows a message.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.adapters.DeleteDeviceAdapter;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Component;

import java.util.ArrayList;

public class DeleteDeviceActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView deviceList;
    DeleteDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_device);

        deviceList = (ListView) findViewById(R.id.delete_device_list);
        deviceList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDisplay();
    }

    /**
     * Builds a fresh adapter each time instead of updating the old one, so the adapter field
     * always matches the list on screen and the positions onItemClick receives index into it.
     */
    private void refreshDisplay() {
        ArrayList<Component> devices = iLightSettings.getInstance().RetrieveAllDeletableComponents();
        adapter = new DeleteDeviceAdapter(this, devices, R.layout.listcell_delete_device);
        deviceList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delete_device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position comes from the adapter set on the list, so the cast yields the Component
        // shown in the tapped row.
        Component selectedDevice = (Component) adapter.getItem(position);
        AirStreamServiceHelper.deleteDevice(selectedDevice,
                new Callback () {
                    public void onSuccess(String successMessage) {
                        // Refreshing re-reads the deletable components from settings so the
                        // removed device drops out of the list.
                        refreshDisplay();
                        Toast.makeText(DeleteDeviceActivity.this, "The iLight Device has been successfully deleted", Toast.LENGTH_SHORT).show();
                    }

                    public void onFailure() {
                        Toast.makeText(DeleteDeviceActivity.this, "Unable to delete the selected iLight Device",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
