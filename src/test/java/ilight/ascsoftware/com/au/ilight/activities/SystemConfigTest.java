package ilight.ascsoftware.com.au.ilight.activities;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;
import standin.BridgeStandIn;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest {
    /**
     * Static so that the static openConfig can set it and SystemToolsTest, which imports this
     * class's statics, reads the same bridge. Each test reassigns it when it starts the app.
     */
    static BridgeStandIn bridge;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void systemPasswordGatesConfiguration() throws Exception {
        bridge = AppDriver.start();
        MenuActivity menu = AppDriver.openMenu();
        press(menu, "System Config");
        answer("4321");
        // A wrong password must show a toast and start no activity, which a null from
        // peekNextStartedActivity confirms.
        assertEquals("Sorry that password isn't correct", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
        press(menu, "System Config");
        answer("1234");
        AppDriver.next(SystemConfigActivity.class);
    }

    @Test
    public void lockLayoutPowerOnOptionBridgeChangeAndTimeReachTheBridge() throws Exception {
        SystemConfigActivity config = openConfig();
        config.findViewById(R.id.lock_layout_switch).performClick();
        press(config, "Light Power On Options");
        // Chooses item index 2 of the list dialog, which the bridge is expected to store as
        // LiPwrOn 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        press(config, "Change Bridge");
        answer();
        press(config, "Set System Time");
        answer();
        // Time is the last command sent, so once it has arrived the earlier lock, power-on and
        // bridge-change settings can be read directly.
        AppDriver.waitFor(() -> bridge.lastCommand("Time") != null);
        assertEquals(1, bridge.system().getInt("AdLock"));
        assertEquals(2, bridge.system().getInt("LiPwrOn"));
        // Exactly one LiNewBridge means the change-bridge prompt sends a single command.
        assertEquals(1, count("LiNewBridge"));
    }

    @Test
    public void tagLinesShowTheNewText() throws Exception {
        SystemConfigActivity config = openConfig();
        press(config, "Tag Line 1");
        answer("Upstairs");
        press(config, "Tag Line 2");
        answer("Study");
        // Tag 1 is checked on screen and tag 2 in the shared system state, so both the view and
        // the stored state must carry the new text.
        assertEquals("Upstairs", text(config, R.id.system_tag_1_text));
        assertEquals("Study", iLightSettings.getInstance().getSystemState().getTag2());
    }

    @Test
    public void passwordChangeNeedsTwoMatchingEntries() throws Exception {
        SystemConfigActivity config = openConfig();
        press(config, "Change Password");
        answer("abcd", "abce");
        assertEquals("The entered passwords do not match.  Please try again", ShadowToast.getTextOfLatestToast());
        press(config, "Change Password");
        answer("abcd", "abcd");
        AppDriver.waitFor(() -> bridge.system().getString("Pass").equals("abcd"));
        // A total of one LiPass proves that the mismatched pair sent nothing.
        assertEquals(1, count("LiPass"));
    }

    @Test
    public void rfChannelOnlyOneToEight() throws Exception {
        SystemConfigActivity config = openConfig();
        // 0 and 9 lie just outside 1 to 8 and must be refused, while 8 is the upper bound and must
        // be accepted.
        for (String channel : new String[] {"0", "9", "8"}) {
            press(config, "RF Channel");
            answer(channel);
        }
        // The range toast from the refused 9 is still the latest, so accepting 8 raises no toast
        // of its own.
        assertEquals("RF Channel specified must be between 1 to 8", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> bridge.system().getInt("RfCh") == 8);
        // Only the accepted channel reaches the bridge, so LiRfCh is counted once.
        assertEquals(1, count("LiRfCh"));
    }

    @Test
    public void timeUpdateChoiceIsReadByTheMenu() throws Exception {
        SystemConfigActivity config = openConfig();
        press(config, "Time Update Setting");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The chosen item index is kept in the default shared preferences under timeUpdate rather
        // than sent to the bridge.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(config).getInt("timeUpdate", 0));
        assertEquals(0, count("Time"));
        // A freshly built menu activity reads the stored choice and sends the time itself.
        Robolectric.buildActivity(MenuActivity.class).setup();
        AppDriver.waitFor(() -> bridge.lastCommand("Time") != null);
    }

    @Test
    public void pairingFromMenuAddsTheSwitch() throws Exception {
        bridge = AppDriver.start();
        bridge.queuePairing(new JSONObject().put("Inputs", "Occupancy"));
        press(AppDriver.openMenu(), "Pair Device");
        AppDriver.waitFor(() -> iLightSettings.getInstance().getSwitches().size() == 4);
        assertEquals("S2 \\ O", iLightSettings.getInstance().getSwitches().get(3).getName());
        assertEquals("The Switch has been successfully paired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingFromConfigAddsTheLight() throws Exception {
        SystemConfigActivity config = openConfig();
        // A Name key makes the paired device a light, expected at index 3 after the existing
        // lights.
        bridge.queuePairing(new JSONObject().put("Name", "Porch"));
        press(config, "Pair Device");
        AppDriver.waitFor(() -> iLightSettings.getInstance().getLights().size() == 4);
        Light light = iLightSettings.getInstance().getLightForIndex(3);
        assertEquals("Porch", light.getName());
        assertEquals("The Light has been successfully paired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingGivesUpAfterFourTries() throws Exception {
        SystemConfigActivity config = openConfig();
        press(config, "Pair Device");
        // Nothing is queued, so every pairing request fails and the test waits for the final
        // failure toast.
        AppDriver.waitFor(() -> "Unable to pair a iLightDevice".equals(ShadowToast.getTextOfLatestToast()));
        // Four attempts in total are sent before the screen gives up.
        assertEquals(4, count("LiPair"));
    }

    /** Menu, System Config, the bridge's password: the configuration screen. */
    static SystemConfigActivity openConfig() throws Exception {
        // Sets the shared static bridge as well as starting the app, so callers in either test
        // class can inspect it afterwards.
        bridge = AppDriver.start();
        press(AppDriver.openMenu(), "System Config");
        answer("1234");
        return AppDriver.next(SystemConfigActivity.class);
    }
}
