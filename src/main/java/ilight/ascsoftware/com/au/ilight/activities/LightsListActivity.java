/*
 * Lists the lights that iLightSettings returns as grouped lights and opens a screen for the tapped
 * one. A tap stores the light as current in iLightSettings, and the click mode then picks the
 * screen: details, colour picker or special effects. The colour and Fx labels toggle the mode; the
 * label of the active mode is shown in orange and the others in white.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.adapters.LightAdapter;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;

import java.util.ArrayList;

public class LightsListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Chooses which activity a list tap opens. LightDetails is the starting mode, and both toggles
     * return to it.
     */
    private enum ClickMode {
        LightDetails,
        Colour,
        Fx
    }

    ListView lightList;
    LightAdapter adapter;
    TextView colourModeText;
    TextView fxModeText;
    ClickMode currentClickMode;
    /**
     * Highlight colour for the active mode label, parsed once in onCreate.
     */
    int orangeColour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lights_list);

        lightList = (ListView) findViewById(R.id.light_list);
        lightList.setOnItemClickListener(this);

        currentClickMode = ClickMode.LightDetails;

        colourModeText = (TextView) findViewById(R.id.colour_mode_text);
        fxModeText = (TextView) findViewById(R.id.fx_mode_text);
        orangeColour = Color.parseColor("#EE9A00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt from a fresh RetrieveGroupedLights call on each resume, so the
        // list reflects what iLightSettings holds on return.
        refreshDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lights_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position maps straight to a Light. It is set as current before the activity
        // starts, so the opened screen can read it, as LightDetailsActivity does in onCreate.
        Light selectedLight = (Light) adapter.getItem(i);
        iLightSettings.getInstance().setCurrentLight(selectedLight);
        if (currentClickMode == ClickMode.LightDetails) {
            Intent intent = new Intent(this, LightDetailsActivity.class);
            startActivity(intent);
        } else if (currentClickMode == ClickMode.Colour) {
            Intent intent = new Intent(this, ColourPickerActivity.class);
            startActivity(intent);
        } else if (currentClickMode == ClickMode.Fx) {
            Intent intent = new Intent(this, SpecialFxActivity.class);
            startActivity(intent);
        }
    }

    private void refreshDisplay() {
        ArrayList<Light> lights = iLightSettings.getInstance().RetrieveGroupedLights();
        adapter = new LightAdapter(this, lights, R.layout.listcell_light);
        lightList.setAdapter(adapter);
    }

    /**
     * Tapping the active mode's label returns to LightDetails, and tapping the other label
     * switches to that mode; for example, Colour followed by an Fx tap gives Fx. Other views leave
     * the mode unchanged but still recolour the labels.
     */
    public void toggleClickMode(View view) {
        switch (view.getId()) {
            case R.id.colour_mode_text:
                if (currentClickMode == ClickMode.Colour)
                    currentClickMode = ClickMode.LightDetails;
                else
                    currentClickMode = ClickMode.Colour;
                break;
            case R.id.fx_mode_text:
                if (currentClickMode == ClickMode.Fx)
                    currentClickMode = ClickMode.LightDetails;
                else
                    currentClickMode = ClickMode.Fx;
                break;
        }
        updateDisplayForMode();
    }

    /**
     * Recolours both labels from the current mode, so at most one label is orange at a time.
     */
    private void updateDisplayForMode() {
        switch (currentClickMode) {
            case LightDetails:
                colourModeText.setTextColor(Color.WHITE);
                fxModeText.setTextColor(Color.WHITE);
                break;
            case Colour:
                colourModeText.setTextColor(orangeColour);
                fxModeText.setTextColor(Color.WHITE);
                break;
            case Fx:
                colourModeText.setTextColor(Color.WHITE);
                fxModeText.setTextColor(orangeColour);
                break;
        }
    }
}
