package ilight.ascsoftware.com.au.ilight;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ilight.ascsoftware.com.au.ilight.AppDriver.text;

/**
 * The README's start: the bridge stand-in on this machine, the app opened at its launcher with the
 * Wi-Fi pointing discovery at it, and what the start screen lists. Run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void start() throws Exception {
        AppDriver.start();
        ListView devices = AppDriver.discover();
        System.out.println("Bridges found:");
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View row = devices.getAdapter().getView(i, null, devices);
            System.out.println("  " + text(row, R.id.device_name_text) + " (" + text(row, R.id.device_type_text) + ")");
        }
    }
}
