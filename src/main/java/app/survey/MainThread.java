package app.survey;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler, for background work that hands its result to the views. */
public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThread() {
    }
}
