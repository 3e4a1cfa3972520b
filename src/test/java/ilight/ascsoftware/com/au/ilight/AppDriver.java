package ilight.ascsoftware.com.au.ilight;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import ilight.ascsoftware.com.au.ilight.activities.HomeActivity;
import ilight.ascsoftware.com.au.ilight.activities.LoadingActivity;
import ilight.ascsoftware.com.au.ilight.activities.MenuActivity;
import standin.BridgeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as the phone would join it: the services it starts really run,
 * the activities it starts really open, and the Wi-Fi points discovery at the bridge stand-in on
 * this machine. One bridge stand-in serves the whole run; each test gets fresh bridge state.
 */
public class AppDriver {
    public interface Condition {
        boolean holds() throws Exception;
    }

    private static BridgeStandIn bridge;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** A fresh bridge stand-in, fresh app settings and the Wi-Fi set for discovery on 127.0.0.1. */
    public static BridgeStandIn start() throws Exception {
        stop();
        bridge = new BridgeStandIn(12107, 0);
        bridge.start();
        restartApp();
        // The user allows what the app asks for
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;  // 127.0.0.1, low byte first as Android stores it
        dhcp.netmask = 0xffffffff;
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        return bridge;
    }

    public static void stop() {
        for (ServiceController<? extends Service> service : services.values())
            service.destroy();
        services.clear();
        if (bridge != null)
            bridge.stop();
        bridge = null;
    }

    /** The app's process starts again: its settings singleton is made anew. */
    public static void restartApp() throws Exception {
        Constructor<iLightSettings> constructor = iLightSettings.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = iLightSettings.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the started services and the main looper until the condition holds (10 s at most). */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts, checks its class and opens it. */
    public static <T extends Activity> T next(Class<T> activityClass) throws Exception {
        return Robolectric.buildActivity(activityClass, started(activityClass)).setup().get();
    }

    /** Waits for the next activity the app starts and checks its class; the intent that starts it. */
    public static Intent started(Class<? extends Activity> activityClass) throws Exception {
        final ShadowApplication shadowApp = shadowOf(app());
        waitFor(new Condition() {
            public boolean holds() {
                return shadowApp.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Presses the label and opens the screen it starts. */
    public static <T extends Activity> T open(Activity activity, String label, Class<T> screen) throws Exception {
        press(activity, label);
        return next(screen);
    }

    /** Starts the app at its launcher and waits until it lists a bridge; the list. */
    public static ListView discover() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView devices = (ListView) home.findViewById(R.id.device_list);
        waitFor(new Condition() {
            public boolean holds() {
                return devices.getAdapter().getCount() > 0;
            }
        });
        return devices;
    }

    /** Starts the app at its launcher, finds the bridge stand-in, picks it and loads it into the menu. */
    public static MenuActivity openMenu() throws Exception {
        click(discover(), 0);
        next(LoadingActivity.class);
        return next(MenuActivity.class);
    }

    public static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Clicks the first shown button whose text is exactly the label (the menu's buttons have no ids). */
    public static void press(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view.isClickable() && ((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                return;
            }
        fail("no button " + label);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view and every view under it that is of this type. */
    public static <T> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /** Types the texts into the latest dialog's fields and presses its positive button. */
    public static void answer(String... texts) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = views(shadowOf(dialog).getView(), EditText.class);
        for (int i = 0; i < texts.length; i++)
            fields.get(i).setText(texts[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of the commands the bridge got carry this key. */
    public static int count(String command) {
        int n = 0;
        for (JSONObject body : bridge.commands())
            n += body.has(command) ? 1 : 0;
        return n;
    }

    /** Makes this service the running one that startService reaches. */
    public static void keepRunning(ServiceController<? extends Service> service) {
        services.put(service.get().getClass().getName(), service);
    }

    /** Runs what startService and stopService asked for, as the system would. */
    private static void runServices() throws Exception {
        ShadowApplication shadowApp = shadowOf(app());
        Intent intent;
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null)
                service.destroy();
        }
        while ((intent = shadowApp.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Class<? extends Service> serviceClass = Class.forName(name).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(serviceClass)) {
                // The work an IntentService does on its worker thread, done here in order
                IntentService service = (IntentService) Robolectric.buildService(serviceClass, intent).create().get();
                Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
                continue;
            }
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(serviceClass, intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }
}
