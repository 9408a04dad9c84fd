package app.map;

/** Told when an asset refresh from the server fails (app/camera/DispatchRunnable kinds 2 and 4). */
public interface MapReadyListener {
    void onError(String message);
}
