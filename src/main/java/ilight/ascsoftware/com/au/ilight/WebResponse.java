/*
 * Empty response hook; override onResponse to receive the body WebServiceTask returns.
 */
package ilight.ascsoftware.com.au.ilight;

public class WebResponse {
    public void onResponse(String serverResponse) {
    }
}
