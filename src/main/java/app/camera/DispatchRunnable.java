/*
 * Runs one piece of work chosen by an integer kind: nine numbered cases plus a default, each
 * casting up to four untyped constructor arguments to the types it needs, so a mismatched argument
 * fails its cast at run time. Some branches do background work for the main activity and post
 * their outcome to its main handler. Case 4 refreshes an asset's photos from the server and posts
 * a kind 2 instance that reports the result on the main thread. Other branches forward camera
 * capture results or failures to callbacks, release a preview surface, or start a picture task.
 */
package app.camera;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.view.Surface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.EmptyList;
import app.failures.FailureRecord;
import app.support.MultiTypeHolder;
import app.ids.IdMapper;
import app.images.ImageUtils;
import kotlin.io.FilesKt;
import app.action.RefreshErrorListener;
import app.ui.util.ListFactory;
import app.preview.Action;
import app.preview.TextureSurfaceHolder;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import app.requests.RequestInfo;
import kotlin.Result;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import app.session.CallbackHolder;
import app.session.CaptureRecord;
import app.support.AttrUtils;
import app.surface.SurfaceListener;
import app.survey.ApiClient;
import app.survey.AppException;
import app.survey.AssetPayload;
import app.survey.BitmapCache;
import app.survey.BitmapLoader;
import app.survey.PhotoQueue;
import app.survey.PhotoUtil;
import cl.catastropoc.RecordStore;
import app.tasks.CaptureListener;
import app.tasks.DispatchTask;
import kotlin.ranges.RangesKt;

import cl.catastropoc.MainActivity;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run; 0 to 8 have their own cases and any other value runs the
     * failure-reporting default.
     */
    public final int kind;
    /**
     * The type and meaning of target, first, second and third depend on kind; see the casts in
     * each case of run.
     */
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Starts the picture task with a callback, an executor and a holder, in that argument
            // order.
            case 0:
                ((TakePictureTask) target).start((CaptureCallback) first, (Executor) second, (MultiTypeHolder) third);
                return;
            // The releaser action is cleared after it runs, so a later run of this case does not
            // run it again; the surface is then released.
            case 1: {
                TextureSurfaceHolder textureViewImpl = (TextureSurfaceHolder) this.target;
                AttrUtils.d("TextureViewImpl", "Safe to release surface.");
                Action action2 = textureViewImpl.releaser;
                if (action2 != null) {
                    action2.run();
                    textureViewImpl.releaser = null;
                }
                ((Surface) this.first).release();
                // Listener and callback are cleared only when they are still the very objects
                // passed in here (reference comparison), so ones installed for a newer surface are
                // kept.
                if (textureViewImpl.listener == (SurfaceListener) this.second)
                    textureViewImpl.listener = null;
                if (textureViewImpl.callback == (SurfaceCallback) this.third)
                    textureViewImpl.callback = null;
                return;
            }
            // Main-thread half of the asset refresh posted by case 4: target is either a Pair of
            // (photos not found locally, failed downloads) or a failure result, first is the
            // activity, second an optional listener and third the asset id.
            case 2: {
                Serializable value = (Serializable) this.target;
                Throwable error = A2.h.a(value);
                MainActivity mainActivity = (MainActivity) this.first;
                // An AppException with code 0 gets a no-connection message and any other error
                // gets a message with its text; the same message goes to the listener when one was
                // passed.
                if (error != null) {
                    String message = (error instanceof AppException && ((AppException) error).code == 0)
                            ? "Sin conexi\u00f3n: no se pudo actualizar el activo"
                            : "No se pudo actualizar el activo: " + error.getMessage();
                    MainActivity.showMessage(mainActivity, message);
                    RefreshErrorListener listener = (RefreshErrorListener) this.second;
                    if (listener != null)
                        listener.onError(message);
                }
                // On success the selection is cleared and the summary refreshed; the asset is
                // shown again only if it is still the active tag, and the comparison tolerates
                // null.
                if (!(value instanceof Result.Failure)) {
                    Pair counts = (Pair) value;
                    int total = ((Number) counts.getFirst()).intValue();
                    int missing = ((Number) counts.getSecond()).intValue();
                    mainActivity.clearSelection();
                    mainActivity.requestSummaryUpdate();
                    String activeTag = mainActivity.activeTag;
                    String assetId = (String) third;
                    if (Intrinsics.areEqual(activeTag, assetId))
                        mainActivity.showAsset(assetId);
                    // For example, total 5 with 2 failed gives 'faltaron 2 de 5 fotos', total 1
                    // with none failed gives '1 foto de otros teléfonos', and total 0 gives '0
                    // fotos de otros teléfonos'.
                    String message = "Activo actualizado \u00b7 " + (missing > 0
                            ? "faltaron " + missing + " de " + total + " fotos"
                            : total == 1 ? "1 foto de otros tel\u00e9fonos"
                            : total + " fotos de otros tel\u00e9fonos");
                    MainActivity.showMessage(mainActivity, message);
                }
                return;
            }
            // Any throwable from the history call becomes a failure result instead of escaping.
            // The request budget is released by the client's received byte count on both paths,
            // and then the payload or failure goes to a kind 6 DispatchTask on the main handler.
            case 3: {
                MainActivity act = (MainActivity) target;
                ApiClient client = (ApiClient) first;
                String assetId = (String) second;
                PhotoQueue queue = (PhotoQueue) third;
                Object history;
                try {
                    history = client.getAssetHistory(assetId);
                } catch (Throwable throwable) {
                    history = ResultKt.createFailure(throwable);
                }
                act.getRequestBudget().release(client.bytesReceived);
                act.mainHandler.post(new DispatchTask(6, queue, history));
                return;
            }
            // Background half of the asset refresh: any throwable inside the try becomes a failure
            // outcome, while the budget release and the post of the kind 2 runnable happen in
            // every case.
            case 4: {
                MainActivity activity = (MainActivity) this.target;
                ApiClient client = (ApiClient) this.first;
                String assetId = (String) this.second;
                RefreshErrorListener listener = (RefreshErrorListener) this.third;
                Object outcome;
                try {
                    AssetPayload assetPayload = client.getAssetHistory(assetId);
                    JSONObject json = assetPayload.json;
                    // Remote asset data is stored only when the payload has JSON; store must
                    // already be initialized or this throws, which the outer catch turns into a
                    // failure.
                    if (json != null) {
                        RecordStore store = activity.store;
                        if (store == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        store.storeRemoteAssets(ListFactory.assetFromJson(json));
                    }
                    // Collect the keys of all photos listed in the history entries.
                    ArrayList items = assetPayload.items;
                    ArrayList<String> keys = new ArrayList();
                    for (Object obj : items) {
                        // An item without a 'fotos' array adds nothing; every array entry needs a
                        // 'clave' string or getString throws and the whole refresh fails.
                        JSONArray array = ((JSONObject) obj).optJSONArray("fotos");
                        Iterable list = null;
                        if (array != null) {
                            IntRange range = RangesKt.until(0, array.length());
                            // IntRange is not a Collection, so the default of 10 is used as the
                            // initial capacity.
                            int size = CollectionsKt.collectionSizeOrDefault(range, 10);
                            ArrayList subList = new ArrayList(size);
                            Iterator it = range.iterator();
                            while (((IntProgressionIterator) it).hasNext())
                                subList.add(array.getJSONObject(((IntProgressionIterator) it).nextInt()).getString("clave"));
                            list = subList;
                        }
                        if (list == null)
                            list = EmptyList.INSTANCE;
                        CollectionsKt.addAll(keys, list);
                    }
                    // A key listed in several entries is kept once, in first-seen order;
                    // missingLocal then keeps only the keys with no photo file under the app's
                    // files directory.
                    Iterable unique = CollectionsKt.distinct(keys);
                    ArrayList missingLocal = new ArrayList();
                    for (Object obj : unique) {
                        String key = (String) obj;
                        File filesDir = activity.getFilesDir();
                        String path = ImageUtils.photoFile(filesDir, key);
                        if (!new File(path).isFile()) {
                            missingLocal.add(obj);
                        }
                    }
                    // Download the photos that are neither stored nor cached, counting the failures.
                    int failed = 0;
                    for (Object obj : missingLocal) {
                        String key = (String) obj;
                        File cacheDir = activity.getCacheDir();
                        // Photos already in the 'remoto' cache directory are skipped, so a later
                        // refresh downloads only what is still absent.
                        File file2 = new File(cacheDir, "remoto");
                        File base = new File(file2, key);
                        if (base.isFile()) {
                            continue;
                        }
                        Object result;
                        try {
                            // The canonical-path check stops a key such as one containing '..'
                            // from writing outside the cache directory; such a key is counted as a
                            // failed download.
                            if (!isInside(file2, base)) {
                                throw new IOException("Invalid photo key: " + key);
                            }
                            byte[] bytes = client.getPhotoBytes(key, false);
                            // A key containing separators lands in subdirectories, which are
                            // created before writing.
                            File parent = base.getParentFile();
                            if (parent != null) {
                                parent.mkdirs();
                            }
                            FilesKt.writeBytes(base, bytes);
                            result = Unit.INSTANCE;
                        } catch (Throwable throwable) {
                            result = ResultKt.createFailure(throwable);
                        }
                        // A failed download only raises the counter, and the loop goes on with the
                        // next key; a negative counter would mean int overflow and throws.
                        if (result instanceof Result.Failure) {
                            failed++;
                            if (failed < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                        }
                    }
                    // A second pass over the same items gathers whole photo objects so their
                    // timestamps can be read.
                    items = assetPayload.items;
                    ArrayList allPhotos = new ArrayList();
                    for (Object obj : items) {
                        JSONArray array = ((JSONObject) obj).optJSONArray("fotos");
                        Iterable list = null;
                        if (array != null) {
                            IntRange range = RangesKt.until(0, array.length());
                            int size = CollectionsKt.collectionSizeOrDefault(range, 10);
                            ArrayList subList = new ArrayList(size);
                            Iterator it = range.iterator();
                            while (((IntProgressionIterator) it).hasNext())
                                subList.add(array.getJSONObject(((IntProgressionIterator) it).nextInt()));
                            list = subList;
                        }
                        if (list == null)
                            list = EmptyList.INSTANCE;
                        CollectionsKt.addAll(allPhotos, list);
                    }
                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allPhotos, 10));
                    // Maps each key to its timestamp with at least 16 buckets. A missing 't'
                    // (optLong gives 0) or a non-positive one maps to null, and a key repeated
                    // across entries keeps the last timestamp seen.
                    Map timestampMap = new LinkedHashMap<String, Long>(capacity < 16 ? 16 : capacity);
                    for (Object obj : allPhotos) {
                        JSONObject photo = (JSONObject) obj;
                        String key = photo.getString("clave");
                        long timestamp = photo.optLong("t");
                        Long savedTimestamp = Long.valueOf(timestamp);
                        Long validTimestamp = timestamp > 0L ? savedTimestamp : null;
                        timestampMap.put(key, validTimestamp);
                    }
                    RecordStore store = activity.store;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    // Saved keys are the locally missing ones whose cache file now exists, whether
                    // downloaded just now or earlier; keys whose download failed are left out.
                    ArrayList cachedKeys = new ArrayList();
                    for (Object obj : missingLocal) {
                        String key = (String) obj;
                        File cacheDir = activity.getCacheDir();
                        File file2 = new File(cacheDir, "remoto");
                        File base = new File(file2, key);
                        if (base.isFile()) {
                            cachedKeys.add(obj);
                        }
                    }
                    int size = CollectionsKt.collectionSizeOrDefault(cachedKeys, 10);
                    ArrayList photoPairs = new ArrayList(size);
                    for (Object obj : cachedKeys) {
                        String key = (String) obj;
                        Object timestamp = timestampMap.get(key);
                        photoPairs.add(new Pair(key, timestamp));
                    }
                    store.saveServerPhotos(assetId, photoPairs);
                    // Success outcome: the number of keys without a local file, then the failed
                    // downloads; for example, 4 missing with 1 failure gives (4, 1).
                    outcome = new Pair(missingLocal.size(), failed);
                } catch (Throwable th) {
                    outcome = ResultKt.createFailure(th);
                }
                activity.getRequestBudget().release(client.bytesReceived);
                // Argument order matches what case 2 reads: outcome, activity, listener, asset id.
                activity.mainHandler.post(new DispatchRunnable(outcome, activity, listener, assetId, 2));
                return;
            }
            // Decodes the file scaled to 64 dp in pixels off the main thread, then posts a kind 12
            // task with the progress indicator, bitmap and image view to the main handler.
            case 5: {
                BitmapCache cache = BitmapLoader.memoryCache;
                String filePath = (String) target;
                MainActivity mainActivity = (MainActivity) first;
                int sizePx = PhotoUtil.dpToPx(mainActivity, 64);
                Bitmap bitmap = BitmapLoader.decodeScaled(filePath, sizePx, true);
                Handler handler = mainActivity.mainHandler;
                CircularProgressIndicator indicator = (CircularProgressIndicator) second;
                ShapeableImageView shapeView = (ShapeableImageView) third;
                handler.post(new app.tasks.DispatchRunnable(indicator, bitmap, shapeView, 12));
                return;
            }
            // Hands a completed capture to the holder's camera2 session callback unchanged.
            case 6: {
                CallbackHolder cbholder = (CallbackHolder) target;
                CameraCaptureSession session = (CameraCaptureSession) first;
                CaptureRequest request = (CaptureRequest) second;
                TotalCaptureResult result = (TotalCaptureResult) third;
                cbholder.callback.onCaptureCompleted(session, request, result);
                return;
            }
            // Converts the request to its integer id through IdMapper before reporting completion
            // to the listener.
            case 7: {
                RequestInfo rawReq = (RequestInfo) second;
                int requestId = IdMapper.idOf(rawReq);
                CaptureRecord completionRecord = (CaptureRecord) third;
                ((CaptureListener) target).onCompleted(requestId, completionRecord);
                return;
            }
            // Hands a capture failure to the holder's camera2 session callback unchanged.
            case 8: {
                CallbackHolder holder = (CallbackHolder) target;
                CameraCaptureSession session = (CameraCaptureSession) first;
                CaptureRequest request = (CaptureRequest) second;
                CaptureFailure failure = (CaptureFailure) third;
                holder.callback.onCaptureFailed(session, request, failure);
                return;
            }
            // Any kind other than 0 to 8 reports a failed request to the listener with its id.
            default: {
                RequestInfo reqFromSession = (RequestInfo) second;
                int requestId = IdMapper.idOf(reqFromSession);
                FailureRecord failureRec = (FailureRecord) third;
                ((CaptureListener) target).onFailed(requestId, failureRec);
                return;
            }
        }
    }

    /**
     * True only when the file's canonical path lies strictly under dir; the separator is appended
     * so that /cache/remoto2/x does not pass as inside /cache/remoto. Resolving canonical paths
     * may throw IOException, which the caller counts as a failure.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }
}
