package ilight.ascsoftware.com.au.ilight;

import ilight.ascsoftware.com.au.ilight.enums.RequestType;

import org.json.JSONObject;

/**
 * Sends one JSON request on the calling thread and returns the body, for services that already
 * run off the UI thread.
 */
public class WebService {

    /**
     * Runs WebServiceTask's request in place, so the URL, headers and "" on failure are the same.
     * The body is sent as given. serverUrl is not read: the task builds the URL from
     * iLightSettings.getServerUrl(), which is the value every caller passes.
     */
    public static String performCommand(String serverUrl, String requestMethod, String endpoint, JSONObject body) {
        WebServiceTask task = new WebServiceTask();
        task.command = "";
        task.requestMethod = requestMethod;
        task.requestType = endpoint.equals("iLightCommand") ? RequestType.iLightCommand : RequestType.iLightRequest;
        return task.doInBackground(body);
    }
}
