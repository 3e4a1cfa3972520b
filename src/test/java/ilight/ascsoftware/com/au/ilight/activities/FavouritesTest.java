/*
 * Exercises the favourites and schedules screens against a BridgeStandIn, which each test starts
 * itself. The coloured buttons map to numbered favourites in the bridge's records: pink is 1, lime
 * 2, red 3, orange 4 and blue 0. Tapping a button activates a favourite or toggles a schedule;
 * tapping edit_text first makes the next tap open the matching editor instead. Results are checked
 * through the latest toast, the bridge's commands and favourite records, and the clock images that
 * mark enabled schedules.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;
import standin.BridgeStandIn;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void listsTheNineFavouritesAndActivatesOne() throws Exception {
        BridgeStandIn bridge = AppDriver.start();
        FavouritesActivity favourites = open(AppDriver.openMenu(), "Favourites", FavouritesActivity.class);
        // The button labels come from the bridge's favourite names.
        assertEquals("Evening", text(favourites, R.id.favourite_blue_text));
        assertEquals("Relax", text(favourites, R.id.favourite_grey_text));

        favourites.findViewById(R.id.favourite_pink_button).performClick();
        waitForToast("Favourite Activated");
        // The pink button activates favourite number 1.
        assertEquals(1, bridge.lastCommand("LiFavAct").getInt("No"));
    }

    @Test
    public void editingAFavouriteRenamesItAndSetsItsLights() throws Exception {
        BridgeStandIn bridge = AppDriver.start();
        MenuActivity menu = AppDriver.openMenu();
        EditFavouriteActivity edit = editFavourite(menu);
        ListView lights = (ListView) edit.findViewById(R.id.selected_light_list);
        // The first light starts ticked, and clicking its row unticks it.
        AppDriver.click(lights, 0);
        assertFalse(((CheckBox) lights.getAdapter().getView(0, null, lights)
                .findViewById(R.id.favourite_light_check)).isChecked());
        ((EditText) edit.findViewById(R.id.favourite_name_text)).setText("Supper");
        press(edit, "Apply");
        waitForToast("Favourite Updated");
        // The name command is awaited on its own, apart from the toast, before the record is read.
        AppDriver.waitFor(() -> bridge.lastCommand("LiFavName") != null);
        // Only the first three characters of the stored Ap value are checked; after the first
        // light is unticked they must read 001.
        assertEquals("001", bridge.favourite(2).getString("Ap").substring(0, 3));

        FavouritesActivity reopened = open(menu, "Favourites", FavouritesActivity.class);
        // Reopened, the lime button shows the new name.
        assertEquals("Supper", text(reopened, R.id.favourite_lime_text));
    }

    @Test
    public void favouriteWithNoLightsIsRefused() throws Exception {
        BridgeStandIn bridge = AppDriver.start();
        EditFavouriteActivity edit = editFavourite(AppDriver.openMenu());
        ListView lights = (ListView) edit.findViewById(R.id.selected_light_list);
        // Each row is clicked once, which unticks every light.
        for (int i = 0; i < lights.getAdapter().getCount(); i++)
            AppDriver.click(lights, i);
        ((EditText) edit.findViewById(R.id.favourite_name_text)).setText("Supper");
        press(edit, "Apply");
        // Applying with no light ticked is refused with this toast, matched exactly.
        waitForToast("No Lights have been set as applicable to this Favourite.  Please select at least 1 Light.");

        // Something sent afterwards arrives alone: the refused apply sent nothing
        AppDriver.click(lights, 0);
        press(edit, "Apply");
        // Both commands of the accepted apply are awaited; exactly two of either kind in the whole
        // log means the refused apply added none.
        AppDriver.waitFor(() -> bridge.lastCommand("LiFavName") != null && bridge.lastCommand("LiFavSet") != null);
        assertEquals(2, bridge.commands().stream().filter(c -> c.has("LiFavName") || c.has("LiFavSet")).count());
    }

    @Test
    public void schedulesShowTheirStateAndAreEnabledOrDisabled() throws Exception {
        BridgeStandIn bridge = AppDriver.start();
        // Favourite 3, the red button, is enabled so its clock shows; favourite 0, blue, stays
        // disabled.
        bridge.favourite(3).put("En", 1);
        ScheduleActivity schedules = open(AppDriver.openMenu(), "Schedules", ScheduleActivity.class);
        assertEquals("Movie", text(schedules, R.id.favourite_red_text));
        assertEquals(View.VISIBLE, schedules.findViewById(R.id.red_clock_image).getVisibility());
        assertEquals(View.INVISIBLE, schedules.findViewById(R.id.blue_clock_image).getVisibility());

        // Tapping an enabled schedule disables it, stores En 0 and hides its clock.
        schedules.findViewById(R.id.favourite_red_button).performClick();
        waitForToast("Schedule Disabled");
        assertEquals(0, bridge.favourite(3).getInt("En"));
        assertEquals(View.INVISIBLE, schedules.findViewById(R.id.red_clock_image).getVisibility());

        // Tapping a disabled schedule enables it and shows its clock.
        schedules.findViewById(R.id.favourite_blue_button).performClick();
        waitForToast("Schedule Enabled");
        assertEquals(1, bridge.favourite(0).getInt("En"));
        assertEquals(View.VISIBLE, schedules.findViewById(R.id.blue_clock_image).getVisibility());
    }

    @Test
    public void editingAScheduleSetsTimesAndDays() throws Exception {
        BridgeStandIn bridge = AppDriver.start();
        // Favourite 4 starts on at 7:30 on Monday, Wednesday and Friday, with no off time.
        bridge.favourite(4).put("OnH", 7).put("OnM", 30).put("M", 1).put("W", 1).put("F", 1);
        ScheduleActivity schedules = open(AppDriver.openMenu(), "Schedules", ScheduleActivity.class);
        // Edit mode comes first, so the orange tap opens the editor.
        schedules.findViewById(R.id.edit_text).performClick();
        schedules.findViewById(R.id.favourite_orange_button).performClick();
        EditScheduleActivity edit = AppDriver.next(EditScheduleActivity.class);
        TimePicker on = (TimePicker) edit.findViewById(R.id.start_time);
        TimePicker off = (TimePicker) edit.findViewById(R.id.stop_time);
        assertEquals(7, on.getHour());
        assertEquals("Mon, Wed, Fri", text(edit, R.id.repeat_day_text));
        // With no stored off time the stop picker stays hidden until its switch is turned on.
        assertEquals(View.GONE, off.getVisibility());

        on.setHour(6);
        on.setMinute(45);
        ((Switch) edit.findViewById(R.id.stop_time_switch)).setChecked(true);
        // The stop switch turned on above shows the off picker, set here to 22:15.
        off.setHour(22);
        off.setMinute(15);
        press(edit, "Repeat Days");
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // drawn: the stored days ticked
        days.getListView().performItemClick(null, 1, 1);  // Monday off
        days.getListView().performItemClick(null, 6, 6);  // Saturday on
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The summary is read only once the dialog has closed.
        AppDriver.waitFor(() -> !days.isShowing());
        // Monday off and Saturday on turn Mon, Wed, Fri into Wed, Fri, Sat.
        assertEquals("Wed, Fri, Sat", text(edit, R.id.repeat_day_text));
        press(edit, "Apply");
        waitForToast("Schedule Updated");

        JSONObject stored = bridge.favourite(4);
        assertEquals("6:45-22:15", stored.getInt("OnH") + ":" + stored.getInt("OnM") + "-"
                + stored.getInt("OffH") + ":" + stored.getInt("OffM"));
        // Flags in the order Su, M, W, Th, F, Sa; Tu is not read.
        assertEquals("0 0 1 0 1 1", stored.getInt("Su") + " " + stored.getInt("M") + " " + stored.getInt("W")
                + " " + stored.getInt("Th") + " " + stored.getInt("F") + " " + stored.getInt("Sa"));
    }

    @Test
    public void unansweredScheduleChangeIsReportedAndNotShown() throws Exception {
        BridgeStandIn bridge = AppDriver.start();
        ScheduleActivity schedules = open(AppDriver.openMenu(), "Schedules", ScheduleActivity.class);
        // The bridge is stopped after the screen opens, so the enable request gets no answer.
        bridge.stop();
        schedules.findViewById(R.id.favourite_blue_button).performClick();
        waitForToast("Could not enable Schedule");
        // The blue clock stays hidden because the change was never confirmed.
        assertEquals(View.INVISIBLE, schedules.findViewById(R.id.blue_clock_image).getVisibility());
    }

    private static EditFavouriteActivity editFavourite(MenuActivity menu) throws Exception {
        FavouritesActivity favourites = open(menu, "Favourites", FavouritesActivity.class);
        // edit_text puts the screen into edit mode, so the lime tap opens EditFavouriteActivity
        // instead of activating the favourite.
        favourites.findViewById(R.id.edit_text).performClick();
        favourites.findViewById(R.id.favourite_lime_button).performClick();
        return AppDriver.next(EditFavouriteActivity.class);
    }

    private static void waitForToast(String text) throws Exception {
        // Compares the whole text of the latest toast, so a partial or earlier message does not
        // count.
        AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
