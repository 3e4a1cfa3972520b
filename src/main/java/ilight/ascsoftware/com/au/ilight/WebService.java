package ilight.ascsoftware.com.au.ilight;

import org.json.JSONObject;

/**
 * Sends one JSON request on the calling thread and returns the body, for services that already
 * run off the UI thread.
 */
public class WebService {

    /**
     * Runs WebServiceTask's request in place, so the headers and "" on failure are the same.
     * The body is sent as given to serverUrl + "/" + endpoint.
     */
    public static String performCommand(String serverUrl, String requestMethod, String endpoint, JSONObject body) {
        WebServiceTask task = new WebServiceTask();
        task.requestUrl = serverUrl + "/" + endpoint;
        task.command = "";
        task.requestMethod = requestMethod;
        return task.doInBackground(body);
    }
}
