package app.action;

/** Told when an asset refresh from the server fails (app/camera/DispatchRunnable kinds 2 and 4). */
public interface RefreshErrorListener {
    void onError(String message);
}
