/*
 * Shows and edits the settings of the light held as current in iLightSettings: name, type, group,
 * layout page, status, colour, brightness, the all-on and all-off flags, and the switches of its
 * group. onCreate binds the views and listeners, onResume rebuilds the page-name list, and
 * refreshDisplay copies the light's fields into the views. Each edit dialog passes the new value
 * to AirStreamServiceHelper with the light's index, updates the same Light object, then calls
 * refreshDisplay. The loading flag is raised while refreshDisplay sets the switch states, so the
 * check listeners do not treat those writes as user edits.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.adapters.SwitchAdapter;
import ilight.ascsoftware.com.au.ilight.controls.EnhancedListView;
import ilight.ascsoftware.com.au.ilight.enums.SwitchType;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.SystemState;

import java.util.ArrayList;

public class LightDetailsActivity extends AppCompatActivity {

    /**
     * Fetched once in onCreate and not re-read in onResume; every edit on this screen updates this
     * object directly.
     */
    Light currentLight;
    TextView lightTitleText;
    TextView nameText;
    TextView typeText;
    TextView groupText;
    TextView pageText;
    Switch allOnSwitch;
    Switch allOffSwitch;
    TextView statusText;
    TextView colourText;
    TextView brightnessText;
    EnhancedListView switchesList;
    SwitchAdapter adapter;

    /**
     * Display names for the layout pages, rebuilt on each resume; a name's position in the list is
     * the zero-based page number used by refreshDisplay and showPageNumberSelection.
     */
    ArrayList<String> pageNames;

    /**
     * True while refreshDisplay sets the all-on and all-off switches. setChecked fires the change
     * listeners, and they skip the update while this is set.
     */
    Boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_details);

        currentLight = iLightSettings.getInstance().getCurrentLight();

        lightTitleText = (TextView) findViewById(R.id.light_title_text);
        nameText = (TextView) findViewById(R.id.light_name_text);
        typeText = (TextView) findViewById(R.id.light_type_text);
        groupText = (TextView) findViewById(R.id.light_group_text);
        pageText = (TextView) findViewById(R.id.light_page_text);
        statusText = (TextView) findViewById(R.id.light_status_text);
        colourText = (TextView) findViewById(R.id.light_colour_text);
        brightnessText = (TextView) findViewById(R.id.light_brightness_text);
        allOffSwitch = (Switch) findViewById(R.id.light_all_off_switch);
        allOnSwitch = (Switch) findViewById(R.id.light_all_on_switch);
        switchesList = (EnhancedListView) findViewById(R.id.light_switch_list);

        // Tapping a switch opens occupancy settings only when isCurrentlyConnectedToWorldwide is
        // false and the switch is of type Occupancy. Other switch types do nothing, and when that
        // check is true the wifi_only_message toast is shown instead.
        switchesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (iLightSettings.isCurrentlyConnectedToWorldwide())
                    Toast.makeText(LightDetailsActivity.this, R.string.wifi_only_message, Toast.LENGTH_SHORT).show();
                else {
                    // The fully qualified name avoids a clash with android.widget.Switch, which
                    // this class also imports.
                    ilight.ascsoftware.com.au.ilight.models.Switch selectedSwitch = (ilight.ascsoftware.com.au.ilight.models.Switch) adapter.getItem(position);
                    if (selectedSwitch.getType() == SwitchType.Occupancy)
                        displayOccupancyConfig();
                }
            }
        });

        // A user toggle stores the all-on flag on the Light and passes it, with the light's index,
        // to AirStreamServiceHelper. Changes made while loading is true are ignored.
        allOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!loading) {
                    currentLight.setAllOnEnabled(isChecked);
                    AirStreamServiceHelper.setLightAllOn(currentLight.getIndex(), isChecked);
                }
            }
        });

        // Same pattern as the all-on switch, but for the all-off flag.
        allOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!loading) {
                    currentLight.setAllOffEnabled(isChecked);
                    AirStreamServiceHelper.setLightAllOff(currentLight.getIndex(), isChecked);
                }
            }
        });
    }

    /**
     * Starts OccupancyConfigActivity with no extras attached.
     */
    private void displayOccupancyConfig() {
        Intent intent = new Intent(this, OccupancyConfigActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page names are read from SystemState on every resume, so names changed while this screen
        // was hidden show on return.
        SystemState systemState = iLightSettings.getInstance().getSystemState();

        // Pages 1 to 8 are listed even when a name is empty or null, so indexes 0 to 7 always map
        // to pages 1 to 8.
        pageNames = new ArrayList<>();
        pageNames.add(systemState.getPage1Name());
        pageNames.add(systemState.getPage2Name());
        pageNames.add(systemState.getPage3Name());
        pageNames.add(systemState.getPage4Name());
        pageNames.add(systemState.getPage5Name());
        pageNames.add(systemState.getPage6Name());
        pageNames.add(systemState.getPage7Name());
        pageNames.add(systemState.getPage8Name());

        // Page 9 is added when it or page 10 has a non-empty name, page 10 only when it has one, so
        // each name keeps its page's index. The list therefore holds 8 to 10 entries, which also
        // bounds the choices in showPageNumberSelection.
        if ((systemState.getPage9Name() != null && systemState.getPage9Name().length() > 0)
                || (systemState.getPage10Name() != null && systemState.getPage10Name().length() > 0))
            pageNames.add(systemState.getPage9Name());

        if (systemState.getPage10Name() != null && systemState.getPage10Name().length() > 0)
            pageNames.add(systemState.getPage10Name());

        // This runs after pageNames is rebuilt because refreshDisplay reads it to show the page.
        refreshDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_light_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies each shown field from currentLight into the views and rebuilds the switch list. It
     * must run after onResume has filled pageNames, since the page lookup reads that list.
     */
    public void refreshDisplay() {
        loading = true;

        lightTitleText.setText(currentLight.getName());
        nameText.setText(currentLight.getName());
        typeText.setText(currentLight.getType());
        groupText.setText(currentLight.getGroupNoDisplay());
        // Page numbers index pageNames directly. A page number past the end of the list shows as
        // text, e.g. zero-based page 8 with eight names gives "Page 9".
        if (currentLight.getPageNo() < pageNames.size())
            pageText.setText(pageNames.get(currentLight.getPageNo()));
        else
            pageText.setText("Page " + String.valueOf(currentLight.getPageNo() + 1));

        statusText.setText(currentLight.getStatus());
        // Channel values are shown as numbers; for example, 255, 128 and 0 give "R:255 G:128,
        // B:0".
        colourText.setText(String.format("R:%d G:%d, B:%d", currentLight.getRed(), currentLight.getGreen(), currentLight.getBlue()));
        // Brightness is shown as a percent, e.g. 75 shows "75%". The brightness dialog keeps it
        // within 0..100.
        brightnessText.setText(String.valueOf(currentLight.getBrightness()) + "%");
        allOffSwitch.setChecked(currentLight.getAllOffEnabled());
        allOnSwitch.setChecked(currentLight.getAllOnEnabled());

        // A light with a group lists the switches iLightSettings returns for its group number.
        // Otherwise an empty adapter replaces any earlier list, so switches from before are not
        // left showing.
        if (currentLight.hasGroup()) {
            ArrayList<ilight.ascsoftware.com.au.ilight.models.Switch> switchComponents = iLightSettings.getInstance().RetrieveSwitchesForGroup(currentLight.getGroupNo());
            adapter = new SwitchAdapter(this, switchComponents, R.layout.listcell_switch);
            switchesList.setAdapter(adapter);
        }
        else
        {
            adapter = new SwitchAdapter(this, new ArrayList<ilight.ascsoftware.com.au.ilight.models.Switch>(), R.layout.listcell_switch);
            switchesList.setAdapter(adapter);
        }

        // This is cleared only after both switches are set, so neither listener reacts to the
        // refresh.
        loading = false;
    }

    /**
     * Rename dialog with a single-line field prefilled with the current name.
     */
    public void showLightNewAlert(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Rename iLight");
        alertDialog.setMessage("Please enter a name for the Light");
        final EditText newName = new EditText(this);
        newName.setMaxLines(1);
        newName.setSingleLine(true);
        newName.setText(currentLight.getName());
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(newName);
        alertDialog.setView(ll);

        alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty entry makes Update do nothing. A non-empty name is passed to
                // AirStreamServiceHelper first, then stored on the Light and shown.
                if (newName.getText().length() > 0) {
                    dialog.cancel();
                    AirStreamServiceHelper.setLightName(currentLight.getIndex(), newName.getText().toString());
                    currentLight.setName(newName.getText().toString());
                    refreshDisplay();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog lightAlert = alertDialog.create();

        lightAlert.show();
    }

    public void showColourScreen(View view) {
        // Re-registers currentLight as the current light in iLightSettings before
        // ColourPickerActivity starts.
        iLightSettings.getInstance().setCurrentLight(currentLight);
        Intent intent = new Intent(this, ColourPickerActivity.class);
        startActivity(intent);
    }

    /**
     * Colour dialog with three numeric fields, one per channel, prefilled with the light's current
     * red, green and blue.
     */
    public void showRgbAlert(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Set iLight Colour");
        alertDialog.setMessage("Please enter the Red, Green & Blue values for the Light Colour");

        final EditText redText = new EditText(this);
        redText.setInputType(InputType.TYPE_CLASS_NUMBER);
        redText.setRawInputType(Configuration.KEYBOARD_12KEY);
        redText.setText(String.valueOf(currentLight.getRed()));

        final EditText greenText = new EditText(this);
        greenText.setInputType(InputType.TYPE_CLASS_NUMBER);
        greenText.setRawInputType(Configuration.KEYBOARD_12KEY);
        greenText.setText(String.valueOf(currentLight.getGreen()));

        final EditText blueText = new EditText(this);
        blueText.setInputType(InputType.TYPE_CLASS_NUMBER);
        blueText.setRawInputType(Configuration.KEYBOARD_12KEY);
        blueText.setText(String.valueOf(currentLight.getBlue()));

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(redText);
        ll.addView(greenText);
        ll.addView(blueText);
        alertDialog.setView(ll);

        alertDialog.setPositiveButton("Update Light Colour", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Blank fields count as 0. For example, red "200", green blank and blue "50" give
                // 200, 0, 50.
                int red = 0, green = 0, blue = 0;

                try {
                    if (redText.getText().length() > 0)
                        red = Integer.parseInt(redText.getText().toString());

                    if (greenText.getText().length() > 0)
                        green = Integer.parseInt(greenText.getText().toString());

                    if (blueText.getText().length() > 0)
                        blue = Integer.parseInt(blueText.getText().toString());
                } catch (NumberFormatException e) {
                    // Not a number, such as a keypad symbol: rejected below with the range
                    red = -1;
                }

                // Any channel outside 0..255 rejects the whole entry with a toast and changes
                // nothing; for example, green 300 sends no colour.
                if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
                    Toast.makeText(LightDetailsActivity.this, "Please enter Red, Green & Blue values between 0 to 255", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a valid triple reaches AirStreamServiceHelper and the Light, in that order.
                AirStreamServiceHelper.setLightRgbColour(currentLight.getIndex(), red, green, blue);

                currentLight.setRed(red);
                currentLight.setGreen(green);
                currentLight.setBlue(blue);
                refreshDisplay();
            }
        });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog lightAlert = alertDialog.create();

        lightAlert.show();

    }

    /**
     * Brightness dialog with a SeekBar that starts at the light's current brightness. Update
     * passes the bar's position to AirStreamServiceHelper and the Light.
     */
    public void setLightBrightness(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Light Brightness");

        final SeekBar brightnessSeek = new SeekBar(this);
        // A maximum of 100 keeps the value a percentage, matching the "%" that refreshDisplay
        // shows.
        brightnessSeek.setMax(100);
        brightnessSeek.setProgress(currentLight.getBrightness());

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(brightnessSeek);
        alertDialog.setView(ll);

        alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                AirStreamServiceHelper.setLightBrightness(currentLight.getIndex(), brightnessSeek.getProgress());
                currentLight.setBrightness(brightnessSeek.getProgress());
                refreshDisplay();
            }
        });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog lightAlert = alertDialog.create();

        lightAlert.show();
    }

    public void showPageNumberSelection(View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Set Light Layout Page");
        // The choices are exactly the pageNames entries, so 8 to 10 pages are offered, depending
        // on the names onResume found.
        alertBuilder.setItems(pageNames.toArray(new CharSequence[pageNames.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The chosen position is used as the zero-based page number. For example, the
                // third item sets page 2, which refreshDisplay shows as the third name.
                int newPageNumber = which;
                AirStreamServiceHelper.setLightPageNumber(currentLight.getIndex(), newPageNumber);
                currentLight.setPageNo(newPageNumber);
                // Passes the new page to updateMaxPageNumberIfNeeded. LightLayoutActivity takes
                // its page range from getMaxPageNumber when it is created.
                iLightSettings.updateMaxPageNumberIfNeeded(newPageNumber);
                refreshDisplay();
            }
        });
        AlertDialog pageDialog = alertBuilder.create();
        pageDialog.show();
    }

    /**
     * Opens GroupListActivity only when isCurrentlyConnectedToWorldwide is false; otherwise it
     * shows the same toast as the switch list.
     */
    public void showGroupSetup(View view) {

        if (iLightSettings.isCurrentlyConnectedToWorldwide())
            Toast.makeText(LightDetailsActivity.this, R.string.wifi_only_message, Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(this, GroupListActivity.class);
            startActivity(intent);
        }
    }
}
