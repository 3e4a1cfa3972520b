package ilight.ascsoftware.com.au.ilight.activities;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.iLightSettings;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void findsBridgeLoadsItAndShowsTheMenu() throws Exception {
        AppDriver.start();
        MenuActivity menu = AppDriver.openMenu();
        assertEquals(3, iLightSettings.getInstance().getLights().size());
        assertEquals("Lounge 1", iLightSettings.getInstance().getLights().get(0).getName());
        assertEquals(3, iLightSettings.getInstance().getSwitches().size());
        assertEquals(iLightSettings.getInstance().getSystemState().getTag1(),
                ((TextView) menu.findViewById(R.id.tag_line_1_text)).getText().toString());
    }
}
