/*
 * Refreshes the photo viewer for the page index held in the shared pageState. Each call reads
 * pageState.element afresh, so calling it after the index changes redraws that page. It sets the
 * two step buttons and the counter text. It then hands the current path to background executors:
 * an optional loader task, a per-photo task and the image load. When a supplier is given and the
 * path is not a local file, the photo is fetched first with a progress indicator; otherwise it is
 * loaded directly.
 */
package app.survey;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.TaskRunnable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class PhotoPagerBinder implements Function0 {
    public final Context context;
    public final TextView counterView;
    public final Function1 executor;
    public final MaterialButton grantButton;
    public final Function1 imageLoader;
    public final ZoomImageView imageView;
    public final LimitedScrollView layout;
    public final Function1 supplier;
    public final CircularProgressIndicator pfbProgress;
    public final TextView pfbText;
    public final TextView pfbTextView;
    public final ArrayList photos;
    public final Ref.IntRef pageState;
    public final LinearLayout prevButton;
    public final MaterialButton stopButton;
    public final String title;

    public PhotoPagerBinder(MaterialButton materialButton, Ref.IntRef intRef, MaterialButton materialButton2, ArrayList arrayList, TextView textView, String str, TextView textView2, Function1 mapper, Context context, CircularProgressIndicator circularProgressIndicator, TextView textView3, Function1 mapper2, ZoomImageView zoomImageView, LinearLayout linearLayout, LimitedScrollView limitedScrollView, Function1 mapper3) {
        this.grantButton = materialButton;
        this.pageState = intRef;
        this.stopButton = materialButton2;
        this.photos = arrayList;
        this.counterView = textView;
        this.title = str;
        this.pfbText = textView2;
        this.imageLoader = mapper;
        this.context = context;
        this.pfbProgress = circularProgressIndicator;
        this.pfbTextView = textView3;
        this.supplier = mapper2;
        this.imageView = zoomImageView;
        this.prevButton = linearLayout;
        this.layout = limitedScrollView;
        this.executor = mapper3;
    }

    @Override
    public final Object invoke() {
        // Visibility 4 is INVISIBLE and 0 is VISIBLE. The first button shows only after the first
        // page and the second only before the last, and both keep their layout space when hidden.
        int i = 4;
        Ref.IntRef intRef = this.pageState;
        this.grantButton.setVisibility(intRef.element > 0 ? 0 : i);
        MaterialButton materialButton = this.stopButton;
        if (intRef.element < this.photos.size() - 1) {
            i = 0;
        }
        materialButton.setVisibility(i);
        String str = null;
        // The position appears only when there is more than one photo, and nulls are dropped
        // before joining. So title Roble at index 1 of 5 gives 'Roble · 2 de 5', while a single
        // photo shows just the title.
        if (this.photos.size() > 1) {
            str = (intRef.element + 1) + " de " + this.photos.size();
        }
        this.counterView.setText(CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{this.title, str}), " · ", "", "", -1, "...", null));

        // Throws when the index lies outside the list, including when the list is empty.
        String str2 = (String) this.photos.get(intRef.element);
        TextView textView = this.pfbText;
        // Clears the previous page's text before the tasks that receive this view are queued.
        textView.setText("");
        Function1 mapper = this.imageLoader;
        Context context = this.context;
        if (mapper != null) {
            UiTask uiTask = new UiTask(mapper, str2, this.photos, intRef, this.prevButton, textView, this.layout, context);
            ExecutorService executorService = PhotoViewerDialog.taskExecutor;
            executorService.execute(uiTask);
        }
        TaskRunnable photoLoadTask = new TaskRunnable(this.executor, str2, this.photos, intRef, textView, 6);
        ExecutorService executorService2 = PhotoViewerDialog.imageExecutor;
        executorService2.execute(photoLoadTask);
        // The limit passed to the loaders is twice the larger screen side; a 1080 by 2400 display
        // gives 4800.
        int max = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) * 2;

        CircularProgressIndicator circularProgressIndicator = this.pfbProgress;
        // Visibility 8 is GONE. The progress views stay hidden unless the fetch path below shows
        // them.
        circularProgressIndicator.setVisibility(8);
        TextView textView2 = this.pfbTextView;
        textView2.setVisibility(8);

        ZoomImageView zoomImageView = this.imageView;
        Function1 mapper2 = this.supplier;
        // A supplier plus a path that is not an existing file sends the work to fileExecutor. The
        // old image is cleared and progress is shown before the fetch starts.
        if (mapper2 != null && !new File(str2).isFile()) {
            zoomImageView.setImageDrawable(null);
            circularProgressIndicator.setVisibility(0);
            textView2.setText("Cargando foto…");
            textView2.setVisibility(0);
            ExecutorService executorService3 = PhotoViewerDialog.fileExecutor;
            // The next path, or null on the last page, is passed along with the current one.
            String str3 = (String) CollectionsKt.getOrNull(this.photos, intRef.element + 1);
            ArrayList arrayList = this.photos;
            executorService3.execute(new ProgressUpdater(str3, mapper2, str2, arrayList, intRef, circularProgressIndicator, textView2, max, zoomImageView));
        } else {
            executorService2.execute(new PhotoLoadTask(str2, max, this.photos, intRef, zoomImageView, 2));
        }
        return Unit.INSTANCE;
    }
}
