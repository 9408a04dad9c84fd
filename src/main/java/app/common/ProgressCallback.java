package app.common;

import java.util.Map;

import cl.catastropoc.MainActivity;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument lookup; kind 5 (the only kind the tree builds here) is the photo viewer's time of
 * a photo: the server time of a cached remote photo, else the capture time of a local one.
 */
public final class ProgressCallback implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ProgressCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke(Object path) {
        Map remoteTimes = (Map) this.first;
        if (remoteTimes.containsKey(path)) {
            return remoteTimes.get(path);
        }
        return ((MainActivity) this.second).store.photoTime((String) path);
    }
}
