package app.survey;

import android.os.Handler;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs checker on fileName and posts the outcome to the main handler. It then runs checker on
 * filePath, unless that path is already a file.
 */
public final class ProgressUpdater implements Runnable {
    public final String filePath;
    public final O2.l_2 checker;
    public final String fileName;
    public final ArrayList items;
    public final P2.m_2 position;
    public final CircularProgressIndicator indicator;
    public final TextView statusView;
    public final int delay;
    public final ZoomImageView listener;

    public ProgressUpdater(String filePath, O2.l_2 checker, String fileName, ArrayList items, P2.m_2 position,
                    CircularProgressIndicator indicator, TextView statusView, int delay, ZoomImageView listener) {
        this.filePath = filePath;
        this.checker = checker;
        this.fileName = fileName;
        this.items = items;
        this.position = position;
        this.indicator = indicator;
        this.statusView = statusView;
        this.delay = delay;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Object failure;
        try {
            // getClass makes a null result throw here, sending it through the catch path.
            failure = (Boolean) this.checker.h(this.fileName);
            failure.getClass();
        } catch (Throwable th) {
            failure = P.p_2.n(th);
        }

        // A value of type A2.g_2 counts as not loaded.
        boolean loaded = (Boolean) (failure instanceof A2.g_2 ? Boolean.FALSE : failure);
        Handler mainHandler = PhotoViewerDialog.mainHandler;

        // Posted before the filePath call, so the UI update does not wait for it.
        mainHandler.post(new ImageLoadTask(items, position, fileName, indicator, loaded, statusView, delay, listener));

        String str = this.filePath;
        if (str != null) {
            // Skip paths that already exist as a file.
            if (new File(str).isFile()) {
                str = null;
            }
            if (str != null) {
                try {
                    // The result and any throwable from this call are discarded.
                    this.checker.h(str);
                } catch (Throwable th2) {
                    P.p_2.n(th2);
                }
            }
        }
    }
}
