/*
 * Runs one HTTP request off the main thread and passes the response body to an optional handler
 * when it finishes. Before executing with a JSON payload, callers set requestMethod and command,
 * and either requestUrl or requestType. When the app is not connected directly to a device, the
 * request also carries identity and auth headers taken from iLightSettings. A non-200 status or an
 * I/O failure produces an empty string, not an error.
 */
package ilight.ascsoftware.com.au.ilight;

import android.os.AsyncTask;
import android.util.Log;

import ilight.ascsoftware.com.au.ilight.enums.RequestType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceTask extends AsyncTask<JSONObject, Void, String> {
    public String requestMethod;
    public String command;
    public RequestType requestType = RequestType.iLightCommand;
    public String requestUrl;
    public WebResponse reponseHandler;

    @Override
    protected String doInBackground(JSONObject... args) {
        iLightSettings settings = iLightSettings.getInstance();
        StringBuilder sb = new StringBuilder();
        URL url = null;
        try {
            // A set requestUrl is used as is. Otherwise iLightCommand requests go to /iLightCommand,
            // and every other type goes to /iLightRequest.
            if (requestUrl != null)
                url = new URL(requestUrl);
            else if (requestType == RequestType.iLightCommand)
                url = new URL(settings.getServerUrl() + "/iLightCommand");
            else
                url = new URL(settings.getServerUrl() + "/iLightRequest");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;

        // Wrap the payload under the command name when one is given
        JSONObject jsonParam = args[0];
        JSONObject jsonCommand = new JSONObject();
        // command must be set before executing, because its length is read here. Example: command
        // "SetLight" with payload {"On":1} is sent as {"SetLight":{"On":1}}.
        if (command.length() > 0)
        {
            try {
                jsonCommand.put(command, jsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        else
            jsonCommand = jsonParam;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            // A direct device connection sends no identity headers. Otherwise the device UId, a
            // bearer access token and the platform name are attached.
            if (!settings.getConnectedToDevice()) {
                conn.setRequestProperty("AirStreamDeviceUId", settings.getAirStreamDeviceUId());
                conn.setRequestProperty("Authorization", "Bearer " + settings.getAccessToken());
                conn.setRequestProperty("DeviceType", "Android");
            }
            conn.setRequestMethod(requestMethod);
            if (requestMethod.equals("POST")) {
                conn.setDoOutput(true);
                if(jsonParam != null)
                    conn.setFixedLengthStreamingMode(jsonCommand.toString().getBytes("utf-8").length);
            }
            conn.connect();
            if(jsonParam != null) {
                OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());
                os.write(jsonCommand.toString());
                os.close();
            }
            // Only a 200 status reads the body, and each line gets a trailing newline, so a reply
            // of "ok" comes back as "ok\n".
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                return sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on a non-200 status or any I/O failure, so callers cannot tell an empty 200
        // reply from a failure.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        Log.v("Json Response", result);
        // This runs on the main thread after doInBackground, so the handler can update the UI.
        // With no handler set, the result is only logged.
        if (reponseHandler!= null)
            reponseHandler.onResponse(result);
    }
}
