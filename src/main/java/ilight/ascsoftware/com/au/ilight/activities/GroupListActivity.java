/*
 * Lists the switches and lights that have group settings and opens GroupDetailsActivity for the
 * one tapped. The list is rebuilt from iLightSettings on each resume, so changes saved on the
 * details screen appear on return. The tapped item is handed on by storing it as the current
 * component in iLightSettings, which the details screen reads in its onCreate.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.adapters.ComponentAdapter;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Component;

import java.util.ArrayList;

public class GroupListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ComponentAdapter adapter;
    ListView componentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        this.componentList = (ListView)findViewById(R.id.group_component_list);
        componentList.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group_list, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so onCreate only has to find the list and
        // attach the click listener.
        this.refreshDisplay();
    }

    public void refreshDisplay() {
        ArrayList<Component> components = iLightSettings.getInstance().getAllSwitchesAndLightsForGroupSettings();

        this.adapter = new ComponentAdapter(this, components, R.layout.listcell_component);
        componentList.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter built in refreshDisplay, so the item matches what was
        // shown; the current component must be set before the details screen starts.
        Component selectedComponent = (Component)this.adapter.getItem(position);
        iLightSettings.getInstance().setCurrentComponent(selectedComponent);
        Intent intent = new Intent(this, GroupDetailsActivity.class);
        this.startActivity(intent);
    }
}
