/*
 * Edits the group setting of one light or switch, the component held as the current component in
 * iLightSettings. Three radio groups drive the form: the platform choice shows either the iLight
 * or the iZone type group, and within those the numbered group or zone option shows the number
 * field. refreshDisplay sets the radios and the number from the component once in onCreate, after
 * the listeners are attached, so its check calls also update visibility when they change a
 * selection. saveGroupSettings reads the radios back into a SwitchPlatform and a number, validates
 * them, sends them through AirStreamServiceHelper and closes the screen.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.enums.SwitchPlatform;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Component;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.Switch;

public class GroupDetailsActivity extends AppCompatActivity {

    TextView titleText;

    RadioGroup platformTypeSegment;
    RadioGroup iLightGroupTypeSegment;
    RadioGroup iZoneGroupTypeSegment;
    TextView groupNumberText;

    LinearLayout groupNumberLayout;

    /**
     * Component being edited, read once in onCreate; when saving, a Light is handled as such and
     * anything else is handled as a Switch.
     */
    Component currentComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);

        this.titleText = (TextView)findViewById(R.id.group_title_text);
        this.platformTypeSegment = (RadioGroup) findViewById(R.id.platform_type_segment);
        this.iLightGroupTypeSegment = (RadioGroup) findViewById(R.id.ilight_group_segment);
        this.iZoneGroupTypeSegment = (RadioGroup) findViewById(R.id.izone_group_segment);
        this.groupNumberText = (EditText) findViewById(R.id.group_number_text);
        this.groupNumberLayout = (LinearLayout) findViewById(R.id.group_number_layout);

        // Any choice other than the iLight button counts as iZone, so one of the two type groups
        // is visible and the other gone.
        this.platformTypeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.platform_ilight_button) {
                    iLightGroupTypeSegment.setVisibility(View.VISIBLE);
                    iZoneGroupTypeSegment.setVisibility(View.GONE);
                } else {
                    iLightGroupTypeSegment.setVisibility(View.GONE);
                    iZoneGroupTypeSegment.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only the numbered iLight group option needs the number field; the all-on and all-off
        // options hide it.
        this.iLightGroupTypeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.ilight_group_button) {
                    groupNumberLayout.setVisibility(View.VISIBLE);
                } else {
                    groupNumberLayout.setVisibility(View.GONE);
                }

            }
        });

        // Only the zone option takes a number; the AC on/off option hides the field.
        this.iZoneGroupTypeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.izone_zone_button) {
                    groupNumberLayout.setVisibility(View.VISIBLE);
                } else {
                    groupNumberLayout.setVisibility(View.GONE);
                }

            }
        });

        this.currentComponent = iLightSettings.getInstance().getCurrentComponent();

        this.refreshDisplay();
    }

    /**
     * Enables or disables each child of the group, so a choice stays visible but cannot be
     * changed.
     */
    private void setEnabledForRadioGroup(RadioGroup group, Boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(enabled);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the form from currentComponent. A Light is fixed to the iLight platform with a
     * numbered group, and both of those radio groups are disabled so only the number can change.
     * Other components get radios by their platform, with None shown the same as iLight, as a
     * numbered iLight group. Each case also hides the type group of the other platform.
     */
    private void refreshDisplay() {
        this.titleText.setText(currentComponent.getName());
        if(this.currentComponent instanceof Light) {
            this.platformTypeSegment.check(R.id.platform_ilight_button);
            this.setEnabledForRadioGroup(this.platformTypeSegment, false);
            this.iLightGroupTypeSegment.check(R.id.ilight_group_button);
            this.setEnabledForRadioGroup(this.iLightGroupTypeSegment, false);
            this.iZoneGroupTypeSegment.setVisibility(View.GONE);
        } else {
            switch(this.currentComponent.getPlatform()) {
                case None : this.platformTypeSegment.check(R.id.platform_ilight_button);
                    this.iLightGroupTypeSegment.check(R.id.ilight_group_button);
                    this.iZoneGroupTypeSegment.setVisibility(View.GONE);
                    break;
                case iLight :  this.platformTypeSegment.check(R.id.platform_ilight_button);
                    this.iLightGroupTypeSegment.check(R.id.ilight_group_button);
                    this.iZoneGroupTypeSegment.setVisibility(View.GONE);
                    break;
                case iLightAllOff : this.platformTypeSegment.check(R.id.platform_ilight_button);
                    this.iLightGroupTypeSegment.check(R.id.ilight_all_off_button);
                    this.iZoneGroupTypeSegment.setVisibility(View.GONE);
                    break;
                case iLightAllOn :  this.platformTypeSegment.check(R.id.platform_ilight_button);
                    this.iLightGroupTypeSegment.check(R.id.ilight_all_on_button);
                    this.iZoneGroupTypeSegment.setVisibility(View.GONE);
                    break;
                case iZoneAcOnOff :  this.platformTypeSegment.check(R.id.platform_izone_button);
                    this.iZoneGroupTypeSegment.check(R.id.izone_on_off_button);
                    this.iLightGroupTypeSegment.setVisibility(View.GONE);
                    break;
                case iZoneZone : this.platformTypeSegment.check(R.id.platform_izone_button);
                    this.iZoneGroupTypeSegment.check(R.id.izone_zone_button);
                    this.iLightGroupTypeSegment.setVisibility(View.GONE);
                    break;
            }
        }

        // Stored numbers are shown one higher, so stored 0 shows as "1". A value of 255 or
        // more shows an empty field.
        if(this.currentComponent.getGroupNo() >= 255) {
            this.groupNumberText.setText("");
        } else {
            this.groupNumberText.setText(String.valueOf(this.currentComponent.getGroupNo()+1));
        }
    }

    /**
     * Turns the form into a platform and a group number and saves them. The iZone zone option
     * needs a number from 1 to 14 and the iLight group option one from 1 to 255; an empty field or
     * a value out of range shows a toast and returns with nothing saved. The all-on, all-off and
     * AC on/off options skip the field. The number is passed on as entered, so an entry of 3 sends
     * 3.
     */
    public void saveGroupSettings(View view) {

        SwitchPlatform platform;
        // Stays 0 for the options that take no number.
        int groupNumber = 0;
        if(this.platformTypeSegment.getCheckedRadioButtonId() == R.id.platform_izone_button) {
            if(this.iZoneGroupTypeSegment.getCheckedRadioButtonId() == R.id.izone_on_off_button) {
                platform = SwitchPlatform.iZoneAcOnOff;
            } else {
                platform = SwitchPlatform.iZoneZone;
                if(this.groupNumberText.getText().length() == 0) {
                    Toast.makeText(GroupDetailsActivity.this, "Please enter the Zone Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                groupNumber = Integer.parseInt(this.groupNumberText.getText().toString());
                if(groupNumber <= 0 || groupNumber > 14) {
                    Toast.makeText(GroupDetailsActivity.this, "Please enter a Zone Number between 1 to 14", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            if(this.iLightGroupTypeSegment.getCheckedRadioButtonId() == R.id.ilight_all_off_button) {
                platform = SwitchPlatform.iLightAllOff;
            } else if(this.iLightGroupTypeSegment.getCheckedRadioButtonId() == R.id.ilight_all_on_button) {
                platform = SwitchPlatform.iLightAllOn;
            } else {
                platform = SwitchPlatform.iLight;
                if(this.groupNumberText.getText().length() == 0) {
                    Toast.makeText(GroupDetailsActivity.this, "Please enter the Group Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                groupNumber = Integer.parseInt(this.groupNumberText.getText().toString());
                if(groupNumber <= 0 || groupNumber > 255) {
                    Toast.makeText(GroupDetailsActivity.this, "Please enter a Group Number between 1 to 255", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // A Light sends only its number, so the platform worked out above is used for switches
        // alone. Any component that is not a Light is cast to Switch.
        if(this.currentComponent instanceof Light) {
            AirStreamServiceHelper.updateLightGroupSetting((Light)currentComponent, groupNumber);
        } else {
            AirStreamServiceHelper.updateSwitchGroupSetting((Switch)currentComponent, platform, groupNumber);
        }
        // Closes right after the helper call without waiting for a result; GroupListActivity
        // rebuilds its list when it resumes.
        finish();
    }
}
