/*
 * Handles a tap on an asset's photo area in a detail view owned by MainActivity. It reads the
 * asset's stored photo paths. When there are none, it may start a server load instead. Otherwise
 * it opens the photo viewer over those paths in reverse order. The activity, asset id, binding and
 * shared photo holder are fixed at construction and only read on each click.
 */
package app.survey;

import android.view.View;

import androidx.camera.lifecycle.b_2;

import app.progress.ProgressCallback;
import app.binding.DetailContentBinding;

import cl.catastropoc.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AssetClickListener implements View.OnClickListener {
    public final boolean allowCapture;
    public final MainActivity activity;
    public final String assetId;
    /**
     * The holder's element is the photo to open first. It is looked up in the reversed list built
     * in onClick.
     */
    public final Ref.ObjectRef photo;
    public final DetailContentBinding holder;

    public AssetClickListener(boolean z, MainActivity mainActivity, String str, DetailContentBinding detailContentBinding, Ref.ObjectRef holder3) {
        this.allowCapture = z;
        this.activity = mainActivity;
        this.assetId = str;
        this.holder = detailContentBinding;
        this.photo = holder3;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        String str = this.assetId;
        ArrayList listPhotoPaths = MainActivity.listPhotoPaths(mainActivity, str);
        // asReversed gives a reversed view, so the last stored path comes first and every index
        // below refers to this reversed order.
        List listIterable = CollectionsKt.asReversed(listPhotoPaths);
        DetailContentBinding detailContentBinding = this.holder;
        // With no photos nothing happens unless allowCapture is set.
        if (listIterable.isEmpty()) {
            if (this.allowCapture) {
                ApiClient createServerRequest = mainActivity.createServerRequest();
                // Without a server request, the local history is loaded instead.
                if (createServerRequest == null) {
                    mainActivity.loadHistory(str, detailContentBinding);
                } else if (detailContentBinding.progress.getVisibility() != 0) {
                    detailContentBinding.progress.setVisibility(0);
                    mainActivity.requestLoad(str, detailContentBinding, createServerRequest, new b_2(detailContentBinding, mainActivity, str, 5));
                }
            }
        } else {
            Map Map = MapsKt.toMap(MainActivity.loadRemotePhotos(mainActivity, str));
            ApiClient createServerRequest2 = mainActivity.createServerRequest();
            // The lazy wrapper runs MainActivityTasks at most once, on first access, rather than
            // on every click.
            Lazy lazy = LazyKt.lazy(new MainActivityTasks(detailContentBinding, createServerRequest2, mainActivity, str, 0));
            File cacheDir = mainActivity.getCacheDir();
            P2.h.d("getCacheDir(...)", cacheDir);
            // Remote photos are cached in a 'remoto' folder inside the app cache directory.
            File file = new File(new File(cacheDir, "remoto"), "");
            ProgressCallback progressCallback = new ProgressCallback(5, Map, mainActivity);
            ExecutorService executorService = PhotoViewerDialog.imageExecutor;
            // indexOf returns -1 when the holder's photo is null or absent from the list, and the
            // viewer then opens at the first entry.
            int indexOf = listIterable.indexOf(this.photo.element);
            if (indexOf < 0) {
                indexOf = 0;
            }
            String describeTree = mainActivity.describeTree(str);
            b_2 importTask = new b_2(file, mainActivity, lazy, 4);
            PhotoViewerDialog.showPhotoViewer(
                    mainActivity,
                    listIterable,
                    indexOf, describeTree,
                    progressCallback,
                    null,
                    importTask,
                    null,
                    160
            );
        }
    }
}
