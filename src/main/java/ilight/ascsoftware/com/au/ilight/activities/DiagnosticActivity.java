/*
 * Shows diagnostic readings for one light at a time, paging through light indexes with next and
 * previous buttons that wrap around at either end. Each page change clears every field, sets the
 * title from settings, then posts a request for the selected index through a WebServiceTask. The
 * reply is parsed into a LightDiagnostic, whose display getters fill the fields. The current index
 * is shared between the paging methods and the response handler, which uses it to drop replies for
 * a light no longer shown.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.WebResponse;
import ilight.ascsoftware.com.au.ilight.WebServiceTask;
import ilight.ascsoftware.com.au.ilight.enums.RequestType;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.Light;
import ilight.ascsoftware.com.au.ilight.models.LightDiagnostic;
import ilight.ascsoftware.com.au.ilight.models.SystemState;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticActivity extends AppCompatActivity {

    TextView diagnosticTitleText;
    TextView powerAvailableText;
    TextView internalTempText;
    TextView brightnessReductionText;
    TextView lightSensorText;
    TextView currentReadingText;
    TextView setpointText;
    TextView autoBrightnessText;
    TextView iSenseText;
    TextView timeSinceLastMoveText;
    TextView actionRequiredText;
    TextView currentOverrideText;

    /**
     * Read once in onCreate; its maximum light index bounds paging in both directions.
     */
    private SystemState iLightSystem;
    /**
     * Zero-based index of the light shown; the title shows it one higher, so index 0 appears as
     * L1.
     */
    private int currentLightIndex;
    private Light currentLight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);

        diagnosticTitleText = (TextView) findViewById(R.id.diagnostic_title_text);
        powerAvailableText = (TextView) findViewById(R.id.powerAvailableText);
        internalTempText = (TextView) findViewById(R.id.internalTempText);
        brightnessReductionText = (TextView) findViewById(R.id.brightnessReductionText);
        lightSensorText = (TextView) findViewById(R.id.lightSensorText);
        currentReadingText = (TextView) findViewById(R.id.currentReadingText);
        setpointText = (TextView) findViewById(R.id.setpointText);
        autoBrightnessText = (TextView) findViewById(R.id.autoBrightnessText);
        iSenseText = (TextView) findViewById(R.id.iSenseText);
        timeSinceLastMoveText = (TextView) findViewById(R.id.timeSinceLastMoveText);
        actionRequiredText = (TextView) findViewById(R.id.actionRequiredText);
        currentOverrideText = (TextView) findViewById(R.id.currentOverrideText);

        iLightSystem = iLightSettings.getInstance().getSystemState();
        currentLightIndex = 0;
        retrieveDiagnostics();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_diagnostic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before each request so values from the previous light never sit beside the new title
     * while the reply is pending.
     */
    private void clearDisplayedDetails() {
        diagnosticTitleText.setText("Diagnostics");
        powerAvailableText.setText("");
        internalTempText.setText("");
        brightnessReductionText.setText("");
        lightSensorText.setText("");
        currentReadingText.setText("");
        setpointText.setText("");
        autoBrightnessText.setText("");
        iSenseText.setText("");
        timeSinceLastMoveText.setText("");
        actionRequiredText.setText("");
        currentOverrideText.setText("");
    }

    private void updateDisplayedDiagnostic(LightDiagnostic model) {
        powerAvailableText.setText(model.getPowerAvailableDisplay());
        internalTempText.setText(model.getTemperatureDisplay());
        brightnessReductionText.setText(model.getReductionDisplay());
        lightSensorText.setText(model.getLightSensorDisplay());
        currentReadingText.setText(String.valueOf(model.getLightReadingDisplay()));
        setpointText.setText(model.getLightSetpointDisplay());
        autoBrightnessText.setText(model.getAutoBrightnessDisplay());
        iSenseText.setText(model.getIsenseDisplay());
        timeSinceLastMoveText.setText(model.getOccupancyPresentTimeoutDisplay());
        actionRequiredText.setText(model.getOccupancyCurrentActionDisplay());
        currentOverrideText.setText(model.getLampOverrideDisplay());
    }

    private void updateFailed() {

    }


    /**
     * Wraps past the last light: with a maximum index of 3, moving on from 3 gives 4, which
     * exceeds 3 and resets to 0.
     */
    public void nextPage(View view) {
        currentLightIndex +=1;
        if (currentLightIndex > iLightSystem.getMaxLightIndex()) {
            currentLightIndex = 0;
        }
        retrieveDiagnostics();
    }

    /**
     * Wraps below zero to the last light: moving back from 0 gives -1, which jumps to the maximum
     * index.
     */
    public void previousPage(View view) {
        currentLightIndex -=1;
        if (currentLightIndex < 0) {
            currentLightIndex = iLightSystem.getMaxLightIndex();
        }
        retrieveDiagnostics();
    }

    private void retrieveDiagnostics  () {
        clearDisplayedDetails();
        // A null light leaves the plain "Diagnostics" title set by clearDisplayedDetails, but the
        // request is still sent.
        Light currentLight = iLightSettings.getInstance().getLightForIndex(currentLightIndex);
        if (currentLight != null) {
            diagnosticTitleText.setText("Diagnostics L" + (currentLightIndex + 1) + " - " + currentLight.getName());
        }

        // Request body fields: No carries the light index and No1 is always 0 here. If building
        // the JSON fails, the method returns with the fields already cleared and no request sent.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("Type", 5);
            jsonParam.put("No", currentLightIndex);
            jsonParam.put("No1", 0);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Copied to a final local so the handler can compare the index it asked for with whatever
        // index is current when the reply arrives.
        final int requestedLightIndex = currentLightIndex;
        WebServiceTask task = new WebServiceTask();
        task.command = "LiRequest";
        task.requestMethod = "POST";
        task.requestType = RequestType.iLightRequest;
        task.reponseHandler = new WebResponse() {
            public void onResponse(String response) {
                // A reply for a light paged away from belongs to no field shown now
                if (requestedLightIndex != currentLightIndex) {
                    return;
                }
                // An empty reply is handled as a failure, the same as a reply that is not valid
                // JSON or lacks any expected key, because getJSONObject and getInt throw
                // JSONException in those cases.
                if (response.length() == 0) {
                    updateFailed();
                } else {
                    try {
                        JSONObject diagJson = new JSONObject(response).getJSONObject("iLightDiagLamp");
                        LightDiagnostic diagnostic = new LightDiagnostic() ;
                        diagnostic.setPowerAvailable(diagJson.getInt("Powered"));
                        // Temp arrives as an integer in hundredths, so a value of 2350 becomes
                        // 23.5.
                        diagnostic.setTemperature(diagJson.getInt("Temp") / 100F);
                        diagnostic.setReduction(diagJson.getInt("Reduction"));
                        diagnostic.setLightReading(diagJson.getInt("LightReading"));
                        diagnostic.setLightSetpoint(diagJson.getInt("LightSetpoint"));
                        diagnostic.setLampOverride(diagJson.getInt("LampOverride"));
                        diagnostic.setLightTimeout(diagJson.getInt("LiTimeout"));
                        diagnostic.setAutoBrightness(diagJson.getInt("TempBrightness"));
                        diagnostic.setOccupancyPresentTimeout(diagJson.getInt("OccPresentTimeout"));
                        diagnostic.setOccupancyTimeout(diagJson.getInt("OccTimeout"));
                        diagnostic.setOccupancyCurrentAction(diagJson.getInt("OccCurrentAction"));

                        // Fields are written only after every key has parsed, so a partly valid
                        // reply leaves them blank rather than half filled.
                        updateDisplayedDiagnostic(diagnostic);

                    } catch (JSONException e) {
                        updateFailed();
                    }
                }
            }
        };
        task.execute(jsonParam);


    }
}
