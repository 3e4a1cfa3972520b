package ilight.ascsoftware.com.au.ilight;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ilight.ascsoftware.com.au.ilight.activities.HomeActivity;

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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView devices = (ListView) home.findViewById(R.id.device_list);
        AppDriver.waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return devices.getAdapter().getCount() > 0;
            }
        });
        System.out.println("Bridges found:");
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            android.view.View row = devices.getAdapter().getView(i, null, devices);
            System.out.println("  " + ((TextView) row.findViewById(R.id.device_name_text)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.device_type_text)).getText() + ")");
        }
    }
}
