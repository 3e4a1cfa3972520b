/*
 * Base type whose success and failure hooks do nothing until a subclass overrides them.
 */
package ilight.ascsoftware.com.au.ilight;

public class Callback {
    public void onSuccess(String message) {
    }
    public void onFailure() {
    }
}
