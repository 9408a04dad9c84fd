/*
 * Applies the outcome of a photo load, but only while the photo at the index held in holder still
 * equals tag. It hides the progress indicator. When failed is true, it hides the text view and
 * queues a mode 2 PhotoLoadTask for the same photo on the viewer's image executor; otherwise it
 * shows a connection error message in the text view.
 */
package app.survey;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.Objects;

public final class ImageLoadTask implements Runnable {
    public final boolean failed;
    public final CircularProgressIndicator progressIndicator;
    public final TextView textView;
    public final Ref.IntRef holder;
    public final int position;
    public final ZoomImageView imageView;
    public final ArrayList list;
    public final String tag;

    public ImageLoadTask(ArrayList list, Ref.IntRef holder, String tag, CircularProgressIndicator progressIndicator, boolean failed, TextView textView, int position, ZoomImageView imageView) {
        this.list = list;
        this.holder = holder;
        this.tag = tag;
        this.progressIndicator = progressIndicator;
        this.failed = failed;
        this.textView = textView;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // Ignore results for a photo that is no longer the current one
        if (!Objects.equals(CollectionsKt.getOrNull(this.list, this.holder.element), this.tag)) {
            return;
        }
        // 8 is View.GONE; the indicator is hidden in both branches below.
        this.progressIndicator.setVisibility(8);
        if (this.failed) {
            this.textView.setVisibility(8);
            PhotoLoadTask task = new PhotoLoadTask(this.tag, this.position, this.list, this.holder, this.imageView, 2);
            PhotoViewerDialog.imageExecutor.execute(task);
            return;
        }
        this.textView.setText("No se pudo cargar esta foto. Revisa la conexión.");
    }
}
