/*
 * Collects an email and password, posts them as a JSON body with Email and Password keys to the
 * login URL through WebServiceTask, and hands the reply to signInResponse. The reply is parsed for
 * AccessToken, the Devices array and UserId. Results go into the shared iLightSettings singleton
 * before the screen closes. On any failure the screen stays open so the user can try again.
 */
package ilight.ascsoftware.com.au.ilight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.R;
import ilight.ascsoftware.com.au.ilight.WebResponse;
import ilight.ascsoftware.com.au.ilight.WebServiceTask;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worldwide sign-in. Each device the account lists is added to settings as a cloud device, then the
 * screen closes and HomeActivity lists it on resume.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound in onCreate and read by signIn, so signIn depends on onCreate having run first.
     */
    EditText emailText;
    EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailText = (EditText) findViewById(R.id.login_email_text);
        passwordText = (EditText) findViewById(R.id.login_password_text);
    }

    public void signIn(View view) {
        // An empty field shows a toast and sends no request.
        if (emailText.getText().length() == 0 || passwordText.getText().length() == 0) {
            Toast.makeText(this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("Email", emailText.getText().toString());
            param.put("Password", passwordText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, nothing is sent and no message is shown.
            return;
        }

        // Sent off the UI thread. A refused sign-in or an IO error gives "".
        WebServiceTask task = new WebServiceTask();
        task.requestUrl = Constants.AIRSTREAM_LOGIN_URL + "/login";
        task.command = "";
        task.requestMethod = "POST";
        // The reply, including "" on failure, is routed to signInResponse.
        task.reponseHandler = new WebResponse() {
            @Override
            public void onResponse(String response) {
                signInResponse(response);
            }
        };
        task.execute(param);
    }

    /**
     * Every device is given the same access token, the cloud URL as its address and
     * connectedToDevice false, so DeviceAdapter labels it Worldwide.
     */
    private void signInResponse(String response) {
        try {
            // "" is not JSON, so a refused sign-in lands in the catch below.
            JSONObject obj = new JSONObject(response);
            String accessToken = obj.getString("AccessToken");
            JSONArray devices = obj.getJSONArray("Devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject aDevice = devices.getJSONObject(i);
                iLightDevice device = new iLightDevice();
                device.setAirStreamDeviceUId(aDevice.getString("AirStreamDeviceUId"));
                device.setDeviceName(aDevice.getString("DeviceName"));
                device.setIpAddress(Constants.AIRSTREAM_URL);
                device.setConnectedToDevice(false);
                device.setAccessToken(accessToken);
                iLightSettings.getInstance().addDevice(device);
            }
            // UserId is read only after the devices are added. If it is missing, the devices
            // remain saved but the screen does not close.
            iLightSettings.getInstance().setCurrentUserId(obj.getInt("UserId"));
            finish();
        } catch (JSONException e) {
            Toast.makeText(this, "Unable to sign in. Please check your email and password", Toast.LENGTH_SHORT).show();
        }
    }
}
