package app.survey;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function1;

/** The photo viewer under the name some callers use; hands on to PhotoViewerDialog. */
public final class PhotoViewer {
    public static final ExecutorService executor = PhotoViewerDialog.imageExecutor;

    public static void show(Context context, List paths, int start, String title, Function1 timeLookup, androidx.camera.lifecycle.b_2 lazyResolvePath, Function1 infoProvider, DiscardPhotoAction discard, int mask) {
        PhotoViewerDialog.showPhotoViewer(context, paths, start, title, timeLookup, lazyResolvePath, infoProvider, discard, mask);
    }
}
