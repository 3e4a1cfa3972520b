/*
 * Shows and edits the bridge's network settings, taken from the NetworkConfig cached in
 * iLightSettings. onCreate binds the views, fills them through displaySettings, and lets the DHCP
 * switch hide the manual address fields whenever DHCP is on. Saving copies the edited fields back
 * into the same config object, passes it to AirStreamServiceHelper and closes the screen.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.NetworkConfig;

public class WiFiConfigurationActivity extends AppCompatActivity {

    NetworkConfig currentConfig;

    /**
     * The IP and MAC views are display-only; saveNetworkConfig never writes them back.
     */
    TextView ipAddress;
    TextView macAddress;
    Switch dhcpSwitch;
    EditText staticIpText;
    EditText maskText;
    EditText gatewayText;
    EditText primaryDnsText;
    EditText secondaryDnsText;

    LinearLayout manualIpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_configuration);

        ipAddress = (TextView) findViewById(R.id.wifi_ip_text);
        macAddress = (TextView) findViewById(R.id.wifi_mac_text);
        dhcpSwitch = (Switch) findViewById(R.id.wifi_dhcp_switch);
        staticIpText = (EditText) findViewById(R.id.wifi_static_ip_text);
        maskText = (EditText) findViewById(R.id.wifi_mask_text);
        gatewayText = (EditText) findViewById(R.id.wifi_gateway_text);
        primaryDnsText = (EditText) findViewById(R.id.wifi_primary_dns_text);
        secondaryDnsText = (EditText) findViewById(R.id.wifi_secondary_dns_text);

        manualIpLayout = (LinearLayout) findViewById(R.id.manual_ip_layout);

        // The listener is attached before displaySettings runs, so it also reacts to the initial
        // setChecked; displaySettings then sets the same visibility explicitly.
        dhcpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    manualIpLayout.setVisibility(View.GONE);
                } else {
                    manualIpLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        currentConfig = iLightSettings.getInstance().getCurrentNetworkConfig();
        displaySettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wi_fi_configuration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills each view from the config's public fields.
     */
    private void displaySettings() {

        ipAddress.setText(currentConfig.ipAddress);
        macAddress.setText(currentConfig.macAddress);
        dhcpSwitch.setChecked(currentConfig.isDhcpEnabled());
        staticIpText.setText(currentConfig.staticIpAddress);
        maskText.setText(currentConfig.mask);
        gatewayText.setText(currentConfig.gateway);
        primaryDnsText.setText(currentConfig.dnsPrimary);
        secondaryDnsText.setText(currentConfig.dnsSecondary);

        // When DHCP is off the manual fields are shown; when it is on they are hidden but keep
        // their values.
        if (currentConfig.isDhcpEnabled()) {
            manualIpLayout.setVisibility(View.GONE);
        } else {
            manualIpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every static field is copied regardless of the switch, so values entered before turning DHCP
     * on are still stored with DHCP enabled.
     */
    public void saveNetworkConfig (View view) {

        currentConfig.setDhcpEnabled(dhcpSwitch.isChecked());
        currentConfig.staticIpAddress = staticIpText.getText().toString();
        currentConfig.mask = maskText.getText().toString();
        currentConfig.gateway = gatewayText.getText().toString();
        currentConfig.dnsPrimary = primaryDnsText.getText().toString();
        currentConfig.dnsSecondary = secondaryDnsText.getText().toString();

        // The edited object is the same instance held by iLightSettings, so the cached config
        // holds the new values before it is sent.
        AirStreamServiceHelper.updateNetworkConfig(currentConfig);
        finish();
    }
}
