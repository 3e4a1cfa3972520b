/*
 * Covers connecting to a bridge: discovery lists a BridgeStandIn, picking it runs LoadingActivity
 * into MenuActivity, and a rename survives an app restart. The other tests pin down the rules the
 * load depends on. UDP discovery replies are parsed one by one, and the discovery service waits
 * when there is no Wi-Fi. A recreated loading screen opens the menu once, an unreachable bridge
 * still finishes the load, and switch inputs are read from their own fields. The answers to the
 * time prompt are stored in shared preferences, and each test gets a fresh bridge in setUp and
 * stops the app in tearDown.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.enums.SwitchPlatform;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Switch;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;
import ilight.ascsoftware.com.au.ilight.services.udpBroadcastService;
import standin.BridgeStandIn;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding the bridge, loading it into the menu and renaming it, against the bridge stand-in; then
 * the rules the load rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private BridgeStandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = AppDriver.start();
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void findsBridgeLoadsItAndShowsTheMenu() throws Exception {
        // The first row is the bridge, listed by its id and typed Local.
        ListView devices = discover();
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals(bridge.getId(), text(row, R.id.device_name_text));
        assertEquals("Local", text(row, R.id.device_type_text));

        // Picking the row loads the bridge: LoadingActivity must start before MenuActivity.
        AppDriver.click(devices, 0);
        AppDriver.next(LoadingActivity.class);
        MenuActivity menu = AppDriver.next(MenuActivity.class);
        // The menu's two tag lines come from the bridge's system record.
        assertEquals("My House", text(menu, R.id.tag_line_1_text));
        assertEquals("Ground floor", text(menu, R.id.tag_line_2_text));
        // Three lights only if the system load (LiLast) came first
        assertEquals("Kitchen", iLightSettings.getInstance().getLights().get(2).getName());
        // The Kitchen name checked above, light index 2, and these three switches only appear if
        // the system record was loaded first.
        assertEquals(3, iLightSettings.getInstance().getSwitches().size());
        // After loading, the menu asks whether to send the phone's time, offering these four
        // answers in this order.
        assertArrayEquals(new CharSequence[]{"Always", "Never", "Yes", "No"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void eachBridgeReplyIsReadAtItsOwnLength() throws Exception {
        // The bridge is stopped so that the only replies come from the socket here, bound to UDP
        // port 12107.
        bridge.stop();
        try (DatagramSocket bridges = new DatagramSocket(12107)) {
            Robolectric.buildActivity(HomeActivity.class).setup();
            AppDriver.waitFor(() -> true);
            DatagramPacket probe = new DatagramPacket(new byte[16], 16);
            // Blocks until the app's discovery probe arrives; only its source address is used, so
            // a 16-byte buffer is enough.
            bridges.receive(probe);
            // In one listening window: a bridge, a shorter reply from a device with no lights, a bridge
            for (String reply : new String[] {"Mac_001EC0A1B2C3,IP_127.0.0.1:1111,X,1", "Mac_AB,IP_127.0.0.1:2,1,X",
                    "Mac_CD,IP_127.0.0.1:3,X,1"})
                bridges.send(new DatagramPacket(reply.getBytes(), reply.length(), probe.getSocketAddress()));
            // The same list is read in the wait below, so it must fill as the replies are handled.
            ArrayList<iLightDevice> found = iLightSettings.getInstance().getiLightDevices();
            // The third reply's id, CD without its Mac_ prefix, marks that all three replies were
            // handled; the shorter middle reply, from a device with no lights, must not be
            // counted, which leaves two.
            AppDriver.waitFor(() -> !found.isEmpty() && found.get(found.size() - 1).getAirStreamDeviceUId().equals("CD"));
            assertEquals(2, found.size());
        }
    }

    @Test
    public void withoutWifiDiscoveryWaitsBeforeTryingAgain() throws Exception {
        // A null DhcpInfo leaves the phone with no Wi-Fi address for discovery to use.
        shadowOf((WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(null);
        // Starts the UDP broadcast service with flags 0 and start id 1.
        ServiceController<udpBroadcastService> udp = Robolectric.buildService(udpBroadcastService.class).create().startCommand(0, 1);
        AppDriver.keepRunning(udp);
        // The service's worker thread is private, so it is read by reflection.
        Field worker = udpBroadcastService.class.getDeclaredField("UDPBroadcastThread");
        worker.setAccessible(true);
        Thread.sleep(300);
        Object failed = worker.get(udp.get());
        Thread.sleep(300);
        // The same thread object 300 ms apart shows the service has not replaced its worker, so it
        // waits instead of retrying at once.
        assertSame(failed, worker.get(udp.get()));
    }

    @Test
    public void loadingScreenMadeAnewMidLoadOpensTheMenuOnce() throws Exception {
        AppDriver.click(discover(), 0);
        // Turned mid-load: the screen is destroyed and made again
        Robolectric.buildActivity(LoadingActivity.class, started(LoadingActivity.class)).setup().recreate();
        started(MenuActivity.class);
        // Nothing else was started, so the recreated screen did not open the menu a second time.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void renamedBridgeKeepsItsNameAfterRestart() throws Exception {
        MenuActivity menu = AppDriver.openMenu();
        press(menu, "Rename iLight");
        // Answers the rename dialog with the new name.
        AppDriver.answer("Beach house");

        // Restarting before discovery means the name listed comes from what the app kept, not from
        // the screen that did the rename.
        AppDriver.restartApp();
        ListView devices = discover();
        assertEquals("Beach house", text(devices.getAdapter().getView(0, null, devices), R.id.device_name_text));
    }

    @Test
    public void unreachableBridgeStillEndsEveryLoad() throws Exception {
        ListView devices = discover();
        // Nothing answers there: every load fails, and each must still report
        ((iLightDevice) devices.getAdapter().getItem(0)).setIpAddress("127.0.0.1:1");
        // The listed device now points at port 1 on loopback, where nothing listens, yet reaching
        // the menu and opening Favourites shows that the failed loads still ended the loading
        // screen.
        AppDriver.click(devices, 0);
        AppDriver.next(LoadingActivity.class);
        open(AppDriver.next(MenuActivity.class), "Favourites", FavouritesActivity.class);
    }

    @Test
    public void loadReadsEachSwitchInputsOwnSlotAndResetsThePageCount() throws Exception {
        // Switch 0 gets three inputs, each with its own fields: Button2 reads But2Sys 2 and But2No
        // 4, Occupancy reads OccSys 3 and OccNo 6, and Intensity reads LiNo 9.
        bridge.switchRecord(0).put("Inputs", "Button2,Occupancy,Intensity").put("But2Sys", 2).put("But2No", 4)
                .put("OccSys", 3).put("OccNo", 6).put("LiNo", 9);
        // Light 1 on page 3 makes 3 the highest page this bridge should report.
        bridge.light(1).put("Page", 3);
        // Left from another bridge loaded before
        iLightSettings.getInstance().setMaxPageNumber(7);
        // The stale 7 set above must be replaced by this load.
        AppDriver.openMenu();

        ArrayList<Switch> switches = iLightSettings.getInstance().getSwitches();
        // System 2 must give iZoneAcOnOff and system 3 iZoneZone, the intensity input an iLight
        // switch, and each its own group.
        assertEquals(Arrays.asList(SwitchPlatform.iZoneAcOnOff, 4, SwitchPlatform.iZoneZone, 6, SwitchPlatform.iLight, 9),
                Arrays.asList(switches.get(0).getPlatform(), switches.get(0).getGroupNo(), switches.get(1).getPlatform(),
                        switches.get(1).getGroupNo(), switches.get(2).getPlatform(), switches.get(2).getGroupNo()));
        // The stale 7 is replaced by this bridge's 3 rather than kept as a larger maximum.
        assertEquals(3, iLightSettings.getInstance().getMaxPageNumber());
    }

    @Test
    public void timePromptAnswers() throws Exception {
        AppDriver.openMenu();
        // No stores 0, the same value that reads back when nothing is stored, so Yes, also 0, is
        // told apart by the time command it sends.
        assertEquals(0, answer(ShadowAlertDialog.getLatestAlertDialog(), "No"));
        assertEquals(0, answer(menuPrompt(), "Yes"));
        assertEquals(1, timesSent());
        // Always stores 1 and sends the time; the next menu then sends it again without asking,
        // which makes three.
        assertEquals(1, answer(menuPrompt(), "Always"));
        assertNull(menuPrompt());
        assertEquals(3, timesSent());

        // Clearing the preferences brings the prompt back.
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().clear().commit();
        // Never stores 2; the next menu neither asks nor sends, so the count stays at three.
        assertEquals(2, answer(menuPrompt(), "Never"));
        assertNull(menuPrompt());
        assertEquals(3, timesSent());
    }

    /** Opens the menu again; the time prompt it shows, or null. */
    private static AlertDialog menuPrompt() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MenuActivity.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // If the latest dialog is unchanged, the menu showed no prompt.
        return prompt == before ? null : prompt;
    }

    /** Picks the option in the prompt; the stored choice. */
    private static int answer(AlertDialog prompt, String option) {
        // Finds the option by its text among the dialog's items and clicks that position.
        shadowOf(prompt).clickOnItem(Arrays.asList(shadowOf(prompt).getItems()).indexOf(option));
        // timeUpdate reads as 0 when no choice has been stored.
        return PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getInt("timeUpdate", 0);
    }

    /** Time commands the bridge got, once every command sent so far has run. */
    private static int timesSent() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so by the time this one counts down,
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        return count("Time");
    }
}
