/*
 * Shows the last switch button pressed by polling through AirStreamServiceHelper while the screen
 * exists. A Timer started in onCreate asks right away and then every 4000 ms; each success writes
 * the result text into the label and each failure shows a toast. onDestroy cancels the timer,
 * which ends the polling.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.AirStreamServiceHelper;
import ilight.ascsoftware.com.au.ilight.Callback;
import ilight.ascsoftware.com.au.ilight.R;

import java.util.Timer;
import java.util.TimerTask;

public class LastSwitchButtonActivity extends AppCompatActivity {

    TextView lastButtonText;

    /**
     * Created in setupTimer and cancelled in removeTimer; in between it keeps polling even while
     * the screen is in the background, since only onDestroy stops it.
     */
    Timer buttonCheckTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_switch_button);

        this.lastButtonText  = (TextView)findViewById(R.id.last_button_text);

        this.setupTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_last_switch_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.removeTimer();
    }

    private void setupTimer() {
        this.buttonCheckTimer = new Timer();

        // A delay of 0 runs the first request at once, and a period of 4000 repeats it every four
        // seconds on the Timer's own thread.
        this.buttonCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LastSwitchButtonActivity.this.retrieveLastSwitchButtonPressed();
            }
        }, 0, 4000);
    }

    private void removeTimer() {
        // Skips the cancel if no timer was created; after cancel no further request is scheduled,
        // though one already running may finish.
        if(this.buttonCheckTimer != null) {
            this.buttonCheckTimer.cancel();
        }
    }

    private void retrieveLastSwitchButtonPressed() {

        AirStreamServiceHelper.retrieveLastButtonAndSwitch(new Callback() {
            @Override
            public void onSuccess(String result) {
                LastSwitchButtonActivity.this.lastButtonText.setText(result);

            }

            @Override
            public void onFailure() {
                Toast.makeText(LastSwitchButtonActivity.this, "Unable to retrieve last Switch Button Pressed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
