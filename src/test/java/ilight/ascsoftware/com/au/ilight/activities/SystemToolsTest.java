/*
 * Covers the tools reached from the system configuration screen: group setup, device deletion, the
 * device firmware list, diagnostics, network settings and the last-button monitor. Each test
 * enters the configuration screen through SystemConfigTest.openConfig. It reads that class's
 * static bridge field through the static import, works the tool's list or buttons, and checks rows
 * with row or the bridge's records after waiting for them to arrive.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static ilight.ascsoftware.com.au.ilight.activities.SystemConfigTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SystemToolsTest {
    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void groupListShowsGroupsAndSetsALightsGroup() throws Exception {
        press(openConfig(), "Group Setup");
        ListView list = (ListView) AppDriver.next(GroupListActivity.class).findViewById(R.id.group_component_list);
        assertEquals(6, list.getAdapter().getCount());
        // row joins the name and group columns with a space, so the Kitchen row reads "Kitchen -"
        // and the switch row at position 4 reads its label followed by its group.
        assertEquals("Kitchen -", row(list, 0, R.id.component_name_text, R.id.component_group_text));
        assertEquals("S1 \\ B2 LG1", row(list, 4, R.id.component_name_text, R.id.component_group_text));
        // A grouped light shows its group
        AppDriver.click(list, 1);
        assertEquals("1", text(AppDriver.next(GroupDetailsActivity.class), R.id.group_number_text));
        AppDriver.click(list, 0);
        GroupDetailsActivity details = AppDriver.next(GroupDetailsActivity.class);
        ((TextView) details.findViewById(R.id.group_number_text)).setText("3");
        press(details, "Save");
        AppDriver.waitFor(() -> bridge.light(2).getInt("Group") == 2);
    }

    @Test
    public void groupDetailsSetsASwitchInputsPlatformAndGroup() throws Exception {
        press(openConfig(), "Group Setup");
        AppDriver.click((ListView) AppDriver.next(GroupListActivity.class).findViewById(R.id.group_component_list), 4);
        GroupDetailsActivity details = AppDriver.next(GroupDetailsActivity.class);
        assertEquals("1", text(details, R.id.group_number_text));
        details.findViewById(R.id.platform_izone_button).performClick();
        // Choosing the iZone platform and zone is expected to set button 2's system to 3 on the
        // bridge.
        details.findViewById(R.id.izone_zone_button).performClick();
        ((TextView) details.findViewById(R.id.group_number_text)).setText("4");
        press(details, "Save");
        AppDriver.waitFor(() -> bridge.switchRecord(0).getInt("But2Sys") == 3);
        // Group 4 on screen is stored as But2No 3, again one lower. Button 1 keeps system 1, so
        // only the selected button changes.
        assertEquals(3, bridge.switchRecord(0).getInt("But2No"));
        assertEquals(1, bridge.switchRecord(0).getInt("But1Sys"));
    }

    @Test
    public void deleteLeavesTheListOnlyAfterTheBridgesOk() throws Exception {
        press(openConfig(), "Delete Device");
        ListView list = (ListView) AppDriver.next(DeleteDeviceActivity.class).findViewById(R.id.delete_device_list);
        assertEquals(4, list.getAdapter().getCount());
        AppDriver.click(list, 1);
        // The row is removed only after the bridge answers, so the count is awaited rather than
        // checked at once.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 3);
        assertNull(bridge.light(1));
        // Row 1 was bridge light 1. Once it is gone, the Kitchen row moves up to position 1.
        assertEquals("Kitchen", row(list, 1, R.id.delete_device_name_text));
        // With the bridge stopped the delete request fails, and the list must keep all three rows.
        bridge.stop();
        AppDriver.click(list, 1);
        AppDriver.waitFor(() -> "Unable to delete the selected iLight Device".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void systemDevicesShowTheFirmwareList() throws Exception {
        press(openConfig(), "System Devices");
        ListView list = (ListView) AppDriver.next(SystemDeviceListActivity.class).findViewById(R.id.system_device_list);
        // The adapter is set only once the device list arrives, so it is awaited before counting.
        AppDriver.waitFor(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("L1 Downlight v1.4", row(list, 1, R.id.system_device_text));
    }

    @Test
    public void diagnosticsShowALightAndPageAround() throws Exception {
        DiagnosticActivity diagnostics = open(openConfig(), "Diagnostics", DiagnosticActivity.class);
        TextView title = (TextView) diagnostics.findViewById(R.id.diagnostic_title_text);
        TextView powered = (TextView) diagnostics.findViewById(R.id.powerAvailableText);
        assertEquals("Diagnostics L1 - Lounge 1", title.getText().toString());
        // The power status arrives later than the title, which is shown at once.
        AppDriver.waitFor(() -> powered.getText().toString().equals("YES"));
        // Prev from the first light wraps round to the last one, L3, and Next wraps back to L1.
        press(diagnostics, "Prev");
        assertEquals("Diagnostics L3 - Kitchen", title.getText().toString());
        press(diagnostics, "Next");
        assertEquals("Diagnostics L1 - Lounge 1", title.getText().toString());
    }

    @Test
    public void networkSettingsShowAndSendChanges() throws Exception {
        WiFiConfigurationActivity wifi = open(openConfig(), "Network Settings", WiFiConfigurationActivity.class);
        assertEquals("127.0.0.1", text(wifi, R.id.wifi_ip_text));
        // The click turns DHCP off, which the bridge records as Dhcp 0 along with the typed
        // gateway.
        wifi.findViewById(R.id.wifi_dhcp_switch).performClick();
        ((TextView) wifi.findViewById(R.id.wifi_gateway_text)).setText("192.168.1.254");
        press(wifi, "Save");
        AppDriver.waitFor(() -> bridge.network().getInt("Dhcp") == 0);
        assertEquals("192.168.1.254", bridge.network().getString("Gateway"));
    }

    @Test
    public void lastButtonIsPolledAndShown() throws Exception {
        LastSwitchButtonActivity last = open(openConfig(), "Last Switch Button", LastSwitchButtonActivity.class);
        TextView text = (TextView) last.findViewById(R.id.last_button_text);
        // The screen polls on buttonCheckTimer, and the finally cancels it so polling cannot
        // outlive this test even when an assertion fails.
        try {
            AppDriver.waitFor(() -> text.getText().toString().equals("Press a button"));
            bridge.pressButton(0, 1);
            // pressButton(0, 1) is shown as button 2 on switch S1: both indexes count from zero,
            // while the screen counts from one.
            AppDriver.waitFor(() -> text.getText().toString().equals("Last Button Pressed 2\n which is on Switch S1"));
        } finally {
            last.buttonCheckTimer.cancel();
        }
    }

    /**
     * Builds the row with a null convertView, so the adapter makes a fresh view, then joins the
     * text of each listed view with single spaces. With no ids it returns an empty string.
     */
    static String row(ListView list, int position, int... ids) {
        View view = list.getAdapter().getView(position, null, list);
        String text = "";
        for (int id : ids)
            text += (text.isEmpty() ? "" : " ") + ((TextView) view.findViewById(id)).getText();
        return text;
    }
}
