package ilight.ascsoftware.com.au.ilight.activities;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import standin.BridgeStandIn;
import standin.CloudStandIn;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorldwideTest {
    private BridgeStandIn bridge;
    private CloudStandIn cloud;

    @After
    public void tearDown() {
        if (cloud != null)
            cloud.stop();
        AppDriver.stop();
    }

    @Test
    public void signsInPicksTheWorldwideBridgeAndTurnsALightOnThroughTheCloud() throws Exception {
        ActivityController<HomeActivity> home = startHomeWithCloud();
        // Light 0 starts off, so an On of 1 at the end can only come from the command sent through
        // the cloud.
        bridge.light(0).put("On", 0);
        LoginActivity login = open(home.get(), "Worldwide Login", LoginActivity.class);
        enter(login, "me@example.com", "secret");
        AppDriver.waitFor(login::isFinishing);
        // Pausing and resuming makes the home screen rebuild its device list, which now includes
        // the Worldwide entry.
        home.pause().resume();

        // The local bridge may be listed too; pick the Worldwide row
        ListView devices = (ListView) home.get().findViewById(R.id.device_list);
        int row = 0;
        // Walks the rows until the device type column reads Worldwide.
        while (!"Worldwide".equals(text(devices.getAdapter().getView(row, null, devices), R.id.device_type_text)))
            row++;
        AppDriver.click(devices, row);
        AppDriver.next(LoadingActivity.class);
        MenuActivity menu = AppDriver.next(MenuActivity.class);
        // Loaded through the cloud, the settings report no direct connection to the device.
        assertFalse(iLightSettings.getInstance().getConnectedToDevice());
        assertEquals(3, iLightSettings.getInstance().getLights().size());

        // Features that need the local network answer with the Wi-Fi-only message
        press(menu, "System Config");
        assertEquals(menu.getString(R.string.wifi_only_message), ShadowToast.getTextOfLatestToast());

        // showLightsList is called directly with a menu view, as a click would call it.
        menu.showLightsList(menu.findViewById(R.id.tag_line_1_text));
        LightsListActivity lights = AppDriver.next(LightsListActivity.class);
        ListView list = (ListView) lights.findViewById(R.id.light_list);
        ((Switch) list.getAdapter().getView(0, null, list).findViewById(R.id.light_on_off_switch)).setChecked(true);
        AppDriver.waitFor(() -> bridge.lastCommand("LiOn") != null);
        assertEquals(1, bridge.light(0).getInt("On"));
    }

    @Test
    public void refusesAnEmptyFieldAndAWrongPassword() throws Exception {
        LoginActivity login = open(startHomeWithCloud().get(), "Worldwide Login", LoginActivity.class);
        // An empty password is refused locally, so the toast is present at once with no wait.
        enter(login, "me@example.com", "");
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());

        enter(login, "me@example.com", "wrong");
        // A wrong password needs the cloud's answer, so the toast is awaited.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Unable to sign in"));
        assertFalse(login.isFinishing());
        // Every known device still reports a direct connection, so the failed sign-in added no
        // cloud device.
        assertTrue(iLightSettings.getInstance().getiLightDevices().stream().allMatch(d -> d.isConnectedToDevice()));
    }

    private ActivityController<HomeActivity> startHomeWithCloud() throws Exception {
        bridge = AppDriver.start();
        cloud = new CloudStandIn("me@example.com", "secret", "AS-100", "Beach House",
                "http://127.0.0.1:" + bridge.getHttpPort());
        // Listens on the fixed port 18090, and HomeActivity is built only after the cloud is
        // listening.
        cloud.start(18090);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Fills both fields and presses Sign In. Either field may be left empty to test refusal.
     */
    private static void enter(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email_text)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_text)).setText(password);
        press(login, "Sign In");
    }
}
