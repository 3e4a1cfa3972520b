/*
 * Drives the per-light screens against a BridgeStandIn laid out on two pages. Lounge holds Lounge
 * 1 and 2 in group 0, and Kitchen is light index 2. Each test opens a screen from the menu and
 * works its controls through clicks, synthetic touches and dialogs. It then waits with stored
 * until the bridge's record for a light holds the expected value, since commands reach the bridge
 * after the screen acts. setUp gives switch 0 five inputs so the details and occupancy screens
 * have switches to list, and helpers read the latest AlertDialog for item picks and the views
 * inside it.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import ilight.ascsoftware.com.au.ilight.AppDriver;
import ilight.ascsoftware.com.au.ilight.R;
import standin.BridgeStandIn;

import static ilight.ascsoftware.com.au.ilight.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {
    private BridgeStandIn bridge;

    @Before
    public void setUp() throws Exception {
        bridge = AppDriver.start();
        // Switch 0 also has an occupancy and an intensity input, in group 0 with Lounge 1 and 2
        bridge.switchRecord(0).put("Inputs", "Button1,Button2,Button3,Occupancy,Intensity");
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void layoutShowsPageNamesMovesAndSwitchesLights() throws Exception {
        LightLayoutActivity layout = open(AppDriver.openMenu(), "Light Layout", LightLayoutActivity.class);
        // The layout opens on the first page, named Lounge.
        assertEquals("Lounge", text(layout, R.id.layout_title_text));
        View view = layout.findViewById(R.id.light_layout_view);
        // Unlocked: Lounge 1 (25 %, 40 %) is dragged to (50 %, 80 %), rounded up to whole pixels
        int x = (view.getWidth() * 50 + 99) / 100, y = (view.getHeight() * 80 + 99) / 100;
        // The rounding in x and y works like this: a width of 333 gives (16650 + 99) / 100 = 167.
        // The drag starts on Lounge 1, a quarter of the way across and two fifths of the way down.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 4, view.getHeight() * 2 / 5);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Positions are stored as percentages of the view.
        stored(0, "x", 50);
        stored(0, "y", 80);
        // Once locked, a tap no longer moves the light but switches it, so Lounge 1 goes to 0.
        layout.findViewById(R.id.lock_button).performClick();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        stored(0, "On", 0);
        press(layout, "Next");
        // Next shows the second page, Kitchen.
        assertEquals("Kitchen", text(layout, R.id.layout_title_text));
    }

    @Test
    public void lightsListSwitchesAGroupedLight() throws Exception {
        ListView list = openLightsList().findViewById(R.id.light_list);
        // Lounge 1 and 2 share group 0 and show as one row
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is Kitchen, light index 2 on the bridge.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Kitchen", text(row, R.id.light_name_text));
        ((CompoundButton) row.findViewById(R.id.light_on_off_switch)).setChecked(false);
        // Unchecking the row's switch turns Kitchen off.
        stored(2, "On", 0);
    }

    @Test
    public void lightDetailsEditTheLight() throws Exception {
        // Page 10 is named, page 9 is not
        bridge.system().put("Pg10N", "Garage");
        LightDetailsActivity details = openDetails();
        press(details, "Rename");
        // Answers the rename dialog.
        answer("Sofa");
        ((CompoundButton) details.findViewById(R.id.light_all_on_switch)).setChecked(false);
        press(details, "Page");
        // Picking item 9 of the page list must store Page 9.
        pick(9);
        // A keypad symbol is refused, not sent
        press(details, "Set RGB");
        // The second field carries G, as the stored value below shows; a lone # must send nothing.
        dialogViews(EditText.class).get(1).setText("#");
        answer();
        press(details, "Set RGB");
        dialogViews(EditText.class).get(1).setText("20");
        answer();
        press(details, "Brightness");
        dialogViews(SeekBar.class).get(0).setProgress(30);
        answer();
        AppDriver.waitFor(() -> bridge.light(0).getString("Name").equals("Sofa"));
        // AlOn 0 comes from turning the all-on switch off.
        stored(0, "AlOn", 0);
        stored(0, "Page", 9);
        stored(0, "G", 20);
        stored(0, "Bright", 30);
        // Its group's switches: three buttons, the occupancy and the intensity input
        assertEquals(5, ((ListView) details.findViewById(R.id.light_switch_list)).getAdapter().getCount());
        // Group Setup opens the group list.
        open(details, "Group Setup", GroupListActivity.class);
    }

    @Test
    public void occupancyConfigSavesDelaysLevelsAndAutoOn() throws Exception {
        LightDetailsActivity details = openDetails();
        // Row 3 is the occupancy input, listed after the three buttons.
        AppDriver.click((ListView) details.findViewById(R.id.light_switch_list), 3);
        OccupancyConfigActivity occupancy = AppDriver.next(OccupancyConfigActivity.class);
        press(occupancy, "Delay 1");
        // The third delay item must store D1 10.
        pick(2);
        ((SeekBar) occupancy.findViewById(R.id.action_two_progress)).setProgress(70);
        ((CompoundButton) occupancy.findViewById(R.id.auto_light_on_switch)).setChecked(true);
        // After Save the bridge must hold the delay, the action-two level of 70 and auto-on.
        press(occupancy, "Save");
        stored(0, "D1", 10);
        stored(0, "A2", 70);
        stored(0, "OccOn", 1);
    }

    @Test
    public void colourSetsPowerBrightnessWhiteAndColour() throws Exception {
        ColourPickerActivity colour = open(AppDriver.openMenu(), "Colour", ColourPickerActivity.class);
        ((CompoundButton) colour.findViewById(R.id.colour_on_switch)).setChecked(false);
        SeekBar brightness = colour.findViewById(R.id.colour_brightness_seek);
        brightness.setProgress(30);
        // setProgress alone does not end a drag, so the screen's stop-tracking callback is called
        // directly.
        colour.onStopTrackingTouch(brightness);
        // White mode: the picker runs from cool (0) to warm (100)
        View picker = colour.findViewById(R.id.colour_picker);
        // Three quarters of the way across the white picker gives a temperature of 75 on its 0 to
        // 100 scale.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * 3 / 4, 1);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 3 / 4, 1);
        stored(0, "On", 0);
        stored(0, "Bright", 30);
        stored(0, "Temp", 75);
        // Warm sets the top of the scale, 100.
        press(colour, "Warm");
        stored(0, "Temp", 100);
        // Temperature commands so far, kept so the one resent later can be counted.
        int temperatures = count("LiTemp");
        // The colour segment switches the light to RGB mode, Rgb 1.
        colour.findViewById(R.id.colour_segment_button).performClick();
        stored(0, "Rgb", 1);
        // Hue runs left to right: a third of the way along the top is green
        View gradient = colour.findViewById(R.id.gradient_view);
        // (width + 2) / 3 is a third rounded up, for example 301 gives 101, so the touch lands on
        // or just past the green point.
        touch(gradient, MotionEvent.ACTION_DOWN, (gradient.getWidth() + 2) / 3, 0);
        stored(0, "G", 255);
        stored(0, "R", 0);
        // The Red preset sets R to 255 and clears G.
        press(colour, "Red");
        stored(0, "R", 255);
        stored(0, "G", 0);
        // Back to whites: the temperature last chosen is sent again
        colour.findViewById(R.id.whites_segment_button).performClick();
        // Exactly one more LiTemp is sent, and it carries the last temperature, 100.
        AppDriver.waitFor(() -> count("LiTemp") == temperatures + 1);
        assertEquals(100, bridge.light(0).getInt("Temp"));
    }

    @Test
    public void specialFxSetsEffectsAccelerationISenseAutoHolidayAndAlarm() throws Exception {
        SpecialFxActivity fx = open(AppDriver.openMenu(), "Special FX", SpecialFxActivity.class);
        fx.findViewById(R.id.music_button).performClick();
        // Each effect is awaited before the next button is pressed: music stores Fx 7 and auto
        // brightness Fx 8.
        stored(0, "Fx", 7);
        fx.findViewById(R.id.acceleration_button).performClick();
        stored(0, "Accel", 1);
        fx.findViewById(R.id.isense_button).performClick();
        stored(0, "iSen", 1);
        fx.findViewById(R.id.auto_brightness_button).performClick();
        stored(0, "Fx", 8);
        // Holiday asks for confirmation, and its effect 4 is expected on light 2.
        fx.findViewById(R.id.holiday_button).performClick();
        answer();
        stored(2, "Fx", 4);
        fx.findViewById(R.id.alarm_button).performClick();
        AppDriver.next(AlarmActivity.class);
    }

    @Test
    public void allOffAndAllOnAfterConfirmingActOnFlaggedLights() throws Exception {
        // AlOf 0 leaves light 1 out of All Off, so it keeps On 1.
        bridge.light(1).put("AlOf", 0);
        MenuActivity menu = AppDriver.openMenu();
        press(menu, "All Off");
        // All Off and All On both ask for confirmation before sending.
        answer();
        stored(0, "On", 0);
        assertEquals(1, bridge.light(1).getInt("On"));
        press(menu, "All On");
        answer();
        stored(0, "On", 1);
    }

    @Test
    public void pagingWrapsAroundAtBothEnds() throws Exception {
        MenuActivity menu = AppDriver.openMenu();
        Activity screen = open(menu, "Light Layout", LightLayoutActivity.class);
        // Prev on the first page wraps round to the last, page 2 of 2.
        press(screen, "Prev");
        assertEquals("Kitchen Page 2 of 2", text(screen, R.id.layout_title_text) + " " + text(screen, R.id.page_number_text));
        press(screen, "Next");
        assertEquals("Lounge", text(screen, R.id.layout_title_text));
        screen = open(menu, "Colour", ColourPickerActivity.class);
        // The colour and FX screens page by light, so the light before Lounge 1 is Kitchen, the
        // last one.
        press(screen, "Prev");
        assertEquals("Colour - Kitchen", text(screen, R.id.colour_title_text));
        press(screen, "Next");
        assertEquals("Colour - Lounge 1", text(screen, R.id.colour_title_text));
        screen = open(menu, "Special FX", SpecialFxActivity.class);
        press(screen, "Prev");
        assertEquals("Kitchen", text(screen, R.id.fx_title_text));
        press(screen, "Next");
        assertEquals("Lounge 1", text(screen, R.id.fx_title_text));
    }

    @Test
    public void modeLabelsChooseWhatATapOpens() throws Exception {
        LightsListActivity lights = openLightsList();
        ListView list = lights.findViewById(R.id.light_list);
        // The Colour label makes a tap open the colour picker.
        press(lights, "Colour");
        AppDriver.click(list, 0);
        AppDriver.next(ColourPickerActivity.class);
        // The other label switches straight over; the active one again goes back to details
        press(lights, "FX");
        AppDriver.click(list, 0);
        AppDriver.next(SpecialFxActivity.class);
        // Pressing the active FX label again makes taps open details.
        press(lights, "FX");
        AppDriver.click(list, 0);
        AppDriver.next(LightDetailsActivity.class);
    }

    private LightsListActivity openLightsList() throws Exception {
        return open(AppDriver.openMenu(), "Lights", LightsListActivity.class);
    }

    private LightDetailsActivity openDetails() throws Exception {
        // Row 0 is the grouped Lounge row.
        AppDriver.click((ListView) openLightsList().findViewById(R.id.light_list), 0);
        return AppDriver.next(LightDetailsActivity.class);
    }

    private void stored(int light, String key, int value) throws Exception {
        // Waits until the bridge's record for the light holds the value, since the command arrives
        // after the screen acts.
        AppDriver.waitFor(() -> bridge.light(light).getInt(key) == value);
    }

    private static void pick(int item) {
        // Clicks an item of the most recent dialog by its position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static <T> List<T> dialogViews(Class<T> type) {
        // Collects the views of the given type inside the latest dialog's window; tests pick them
        // by position.
        return views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), type);
    }

    private static void touch(View view, int action, int x, int y) {
        // Builds an event with zero down and event times and no meta state, dispatches it, then
        // recycles it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
