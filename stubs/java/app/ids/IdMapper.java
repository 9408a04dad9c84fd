/*
 * Stand-in for a CameraX request-id lookup under the name the code uses (app.ids.IdMapper):
 * idOf(request), as the SessionProcessor callbacks in app/camera/DispatchRunnable.java (library
 * code) call it.
 */
package app.ids;

import app.requests.RequestInfo;

public final class IdMapper {
    public static int idOf(RequestInfo request) {
        return 0;
    }
}
