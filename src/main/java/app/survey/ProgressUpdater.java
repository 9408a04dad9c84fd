/*
 * Checks one image file through a caller-supplied checker, posts the outcome to the viewer on
 * PhotoViewerDialog.mainHandler, then runs the same checker on a second path when that path is not
 * yet an existing file.
 */
package app.survey;

import android.os.Handler;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.util.ArrayList;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ProgressUpdater implements Runnable {
    public final String filePath;
    public final Function1 checker;
    public final String fileName;
    public final ArrayList items;
    public final Ref.IntRef position;
    public final CircularProgressIndicator indicator;
    public final TextView statusView;
    public final int delay;
    public final ZoomImageView listener;

    public ProgressUpdater(String filePath, Function1 checker, String fileName, ArrayList items, Ref.IntRef position,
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
            failure = (Boolean) this.checker.invoke(this.fileName);
            // getClass() on the cast result throws NullPointerException when the checker returns
            // null, so a null answer counts as a failure just like a thrown error.
            failure.getClass();
        } catch (Throwable th) {
            failure = ResultKt.createFailure(th);
        }

        // Any failure becomes false, so ImageLoadTask always receives a definite loaded flag.
        boolean loaded = (Boolean) (failure instanceof Result.Failure ? Boolean.FALSE : failure);
        Handler mainHandler = PhotoViewerDialog.mainHandler;

        // The ImageLoadTask is posted before the second checker call, so the view update does not
        // wait for it.
        mainHandler.post(new ImageLoadTask(items, position, fileName, indicator, loaded, statusView, delay, listener));

        String str = this.filePath;
        if (str != null) {
            // Skip paths that already exist as a file.
            if (new File(str).isFile()) {
                str = null;
            }
            if (str != null) {
                try {
                    // The result and any error of this call are discarded; it runs only for its
                    // side effects.
                    this.checker.invoke(str);
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
            }
        }
    }
}
