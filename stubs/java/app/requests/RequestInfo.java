/*
 * Stand-in for CameraX's RequestProcessor.Request under the name the code uses
 * (app.requests.RequestInfo), as the SessionProcessor callbacks in app/camera/DispatchRunnable.java
 * (library code) pass it.
 */
package app.requests;

public class RequestInfo {
}
