/*
 * Stand-in for camera-camera2-pipe's GraphLoop under the name the code uses in app.session
 * (app.session.HeadingSample; not the app's app.survey.HeadingSample), with the members that
 * app/session/SessionSnapshot.java (variant 0, library code: camera-camera2-pipe's GraphLoop) reads
 * and calls.
 */
package app.session;

import app.tasks.TaskState;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.Continuation;

public class HeadingSample {
    public Object activeCapture;
    public TaskState captureState;
    public SessionTimer timer;
    public Object exifSource;
    public Map exifAttributes;
    public Map baseAttributes;
    public Map attributes;

    public Object handleRun(List items, Continuation continuation) {
        return null;
    }

    public Object handlePhoto(List items, int index, PhotoItem item, Continuation continuation) {
        return null;
    }

    public void handleGap(List items, int index, GapItem item, boolean flag) {
    }

    public void handleClose(List items, int index, CloseItem item) {
    }

    public void handleRefresh(List items, int index, boolean flag) {
    }

    public void discardGap(Object value) {
    }

    public void onAttributesChanged() {
    }
}
