/*
 * Checks LightView's drag handling with synthetic touch events on a 400 by 400 layout holding one
 * light. drag sends a down, a move and an end event, and the light's stored location shows
 * afterwards whether the drag moved it. One pass ends the light drag by lifting the finger and the
 * other by a cancel. In both passes, the drag on empty space that follows must leave the light
 * where it is.
 */
package ilight.ascsoftware.com.au.ilight.controls;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LightViewTest {
    private LightView view;

    private void touch(int action, int x, int y) {
        // Event time, down time and meta state are all 0. The event is recycled after delivery
        // because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private void drag(int fromX, int fromY, int toX, int toY, int endAction) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(endAction, toX, toY);
    }

    @Test
    public void aDragOnEmptySpaceAfterADragEndsMovesNoLight() {
        // No bridge: the LiLoc each finished drag sends is refused; the light's stored location tells
        iLightSettings.getInstance().setServerUrl("http://127.0.0.1:1");
        Light light = new Light();
        light.setLocationX(25);
        light.setLocationY(25);
        ArrayList<Light> lights = new ArrayList<>();
        lights.add(light);
        view = new LightView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setDisplayedLights(lights);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // At 400 pixels, a light stored at 25 sits at pixel 100, a quarter of the way across,
        // which is under the first drag's start point.
        view.layout(0, 0, 400, 400);

        // A drag ended by lifting the finger, then one ended by a cancel
        for (int end : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            drag(100, 100, 200, 200, end);
            drag(350, 50, 380, 20, MotionEvent.ACTION_UP);
            // After the lifted drag the light is at 50, matching the 200 pixels it ended on, and
            // after the cancelled drag it keeps 25. The empty-space drag changes neither.
            assertEquals(end == MotionEvent.ACTION_UP ? 50 : 25, light.getLocationX());
            // Drags the light back to 25, so the next pass starts from the same place.
            drag(200, 200, 100, 100, MotionEvent.ACTION_UP);
        }
    }
}
