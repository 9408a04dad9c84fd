/*
 * Bundles several one-argument callbacks into one Function1. The constructor stores an integer U
 * and three captured objects in V, W and X, and invoke picks a body by U and casts V, W and X to
 * what that body needs. The bodies build a text summary for an inspection entry, download a photo
 * to a local path, resolve a photo path to a record list, handle a loaded asset payload, and
 * forward a finished Deferred into a CompletableDeferred. Every exception, checked or not, leaves
 * invoke unchanged through rethrow$.
 */
package androidx.camera.lifecycle;

import A.Z0_2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.io.FilePathComponents;

import G.x_2;

import kotlin.io.FilesKt;

import kotlin.jvm.functions.Function1;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.CompletableDeferred;

import app.survey.ApiClient;
import app.survey.AssetPayload;
import app.binding.DetailContentBinding;
import app.survey.FormatDateTimeRef;
import app.survey.InspectionFormatter;

import android.content.Context;

import cl.catastropoc.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.json.JSONArray;
import org.json.JSONObject;

// Function of one argument whose body is chosen by U.
public final class b_2 implements Function1 {
    /**
     * Selects the invoke branch. Values 0 to 5 each have their own branch, and any other value
     * falls to the default branch, which expects a Deferred, a CompletableDeferred and a C.e in V,
     * W and X.
     */
    public final int U;
    /**
     * Captured objects whose types depend on U. A wrong type surfaces as a ClassCastException only
     * when invoke runs, not at construction.
     */
    public final Object V;
    public final Object W;
    public final Object X;

    public b_2(Object obj, Object obj2, Object obj3, int i) {
        this.U = i;
        this.V = obj;
        this.W = obj2;
        this.X = obj3;
    }

    /**
     * Always builds the summary branch (U = 1). V holds pairs of timestamp and JSON entry, X holds
     * the key for each entry at the same index, and W maps those keys to analysis objects.
     */
    public b_2(ArrayList list, LinkedHashMap map, ArrayList list2) {
        this.U = 1;
        FormatDateTimeRef formatter = FormatDateTimeRef.INSTANCE;
        this.V = list;
        this.W = map;
        this.X = list2;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.U) {
                case 0:
                    // Calls e on V with W and a Context derived from X by P.e.a, then returns the
                    // input unchanged.
                    Void input = (Void) obj;
                    Context context = P.e.a((Context) this.X);
                    ((Z0_2) this.V).e((x_2) this.W, context);
                    return input;
                case 1:
                    // The argument is an index shared by V and X, and an index outside either list
                    // throws IndexOutOfBoundsException.
                    int intValue = ((Integer) obj).intValue();
                    Pair entry = (Pair) ((ArrayList) this.V).get(intValue);
                    long longValue = ((Number) entry.getFirst()).longValue();
                    JSONObject jSONObject = (JSONObject) entry.getSecond();
                    Object[] dateParts = new String[1];
                    // The formatted timestamp always comes first. Later parts follow in a fixed
                    // order: uncertainty note, reported problem, quoted observation, analysis.
                    dateParts[0] = FormatDateTimeRef.INSTANCE.invoke(Long.valueOf(longValue));
                    ArrayList parts = (ArrayList) CollectionsKt.mutableListOf(dateParts);
                    if (Intrinsics.areEqual(jSONObject.optString("confirmacion"), "no_seguro")) {
                        parts.add("no seguro de que sea el mismo");
                    }
                    if (jSONObject.optBoolean("reporta")) {
                        parts.add("⚠ reportó un problema");
                    }
                    // Only a non-null result is added, wrapped in guillemets.
                    String optNonEmpty = InspectionFormatter.optNonEmpty("observacion", jSONObject);
                    if (optNonEmpty != null) {
                        parts.add("«" + optNonEmpty + "»");
                    }
                    // Looks up the analysis by the key at the same index in X. A key with no entry
                    // in W skips the analysis part.
                    JSONObject analysis = (JSONObject) ((LinkedHashMap) this.W).get(((ArrayList) this.X).get(intValue));
                    if (analysis != null) {
                        Pair describeChange = InspectionFormatter.describeChange(analysis);
                        String summary = (String) describeChange.getFirst();
                        // The Boolean from describeChange decides whether the summary gets the
                        // warning-sign prefix.
                        if (((Boolean) describeChange.getSecond()).booleanValue()) {
                            parts.add("⚠ IA: " + summary);
                        } else {
                            parts.add("IA: " + summary);
                        }
                    }
                    // Joins with a middle dot, and a limit of -1 means nothing is truncated.
                    // Example: a timestamp plus confirmacion no_seguro and reporta true yields
                    // "date · no seguro de que sea el mismo · ⚠ reportó un problema".
                    return CollectionsKt.joinToString(parts, " · ", "", "", -1, "...", null);
                case 2:
                    LinkedHashMap linkedHashMap = (LinkedHashMap) this.V;
                    ApiClient apiClient = (ApiClient) this.W;
                    MainActivity mainActivity = (MainActivity) this.X;
                    String path = (String) obj;
                    Intrinsics.checkNotNullParameter(path, "path");
                    File file = new File(path);
                    // Only paths with a remote key in V are downloaded. Other paths go straight to
                    // the file check.
                    String remoteKey = (String) linkedHashMap.get(path);
                    if (remoteKey != null) {
                        // Snapshot of the client's byte counter, so the bytes spent on this
                        // download can be charged to the request budget afterwards.
                        long bytesBefore = apiClient.bytesReceived;
                        try {
                            // A failure while fetching or writing is caught here and not passed
                            // on, so execution still reaches the budget update and the file check.
                            byte[] photoBytes = apiClient.getPhotoBytes(remoteKey, false);
                            File parentFile = file.getParentFile();
                            if (parentFile != null) {
                                // Creates missing parent directories, so writeBytes can write to a
                                // path whose folders do not exist yet.
                                parentFile.mkdirs();
                            }
                            FilesKt.writeBytes(file, photoBytes);
                        } catch (Throwable error) {
                            ResultKt.createFailure(error);
                        }
                        // Charged whether or not the download succeeded, using the counter
                        // difference.
                        mainActivity.getRequestBudget().add(apiClient.bytesReceived - bytesBefore);
                    }
                    // The result reflects what is on disk, so a file that already existed reports
                    // true even when no key was found or the download failed.
                    return Boolean.valueOf(file.isFile());
                case 3:
                    String photoPath = (String) obj;
                    Intrinsics.checkNotNullParameter(photoPath, "path");
                    // Two lookups: path to record key in V, then key to record in W. A miss at
                    // either step returns null.
                    String recordKey = (String) ((LinkedHashMap) this.V).get(photoPath);
                    if (recordKey != null) {
                        JSONObject photoRecord = (JSONObject) ((Map) this.W).get(recordKey);
                        if (photoRecord != null) {
                            ((MainActivity) this.X).getClass();
                            return MainActivity.buildPhotoList(recordKey, photoRecord);
                        }
                    }
                    return null;
                case 4:
                    String requestedPath = (String) obj;
                    Intrinsics.checkNotNullParameter(requestedPath, "path");
                    // Derives a lookup key for the lazy photo index in X in one of four ways, then
                    // tries the activity's own lookup first.
                    File baseDir = (File) this.V;
                    String lookupPath;
                    // The trailing slash keeps a sibling directory whose name merely starts with
                    // the base name from matching.
                    if (StringsKt.startsWith(requestedPath, baseDir.getPath() + "/", false)) {
                        // Relative path from baseDir to the requested file
                        File requestedFile = new File(requestedPath);
                        FilePathComponents fileParts = FilesKt.toComponents(FilesKt.normalize(requestedFile));
                        FilePathComponents baseParts = FilesKt.toComponents(FilesKt.normalize(baseDir));
                        String relative = null;
                        // Paths on different roots cannot be made relative, so relative stays null
                        // and the exception below is thrown.
                        if (fileParts.getRoot().equals(baseParts.getRoot())) {
                            List baseSegments = (List) baseParts.getSegments();
                            int baseCount = baseSegments.size();
                            List fileSegments = (List) fileParts.getSegments();
                            int fileCount = fileSegments.size();
                            int common = 0;
                            int min = Math.min(fileCount, baseCount);
                            // Counts the leading segments both normalized paths share.
                            while (common < min && Intrinsics.areEqual(fileSegments.get(common), baseSegments.get(common))) {
                                common++;
                            }
                            StringBuilder builder = new StringBuilder();
                            boolean hasParentSegment = false;
                            // Adds one ".." per base segment past the common prefix, and a literal
                            // ".." left in the normalized base aborts the relative path. Because
                            // the requested path starts with the base plus a slash, this loop
                            // usually adds nothing.
                            for (int k = baseCount - 1; k >= common; k--) {
                                if (Intrinsics.areEqual(((File) baseSegments.get(k)).getName(), "..")) {
                                    hasParentSegment = true;
                                    break;
                                }
                                builder.append("..");
                                if (k != common) {
                                    builder.append(File.separatorChar);
                                }
                            }
                            if (!hasParentSegment) {
                                // Example: base /data/files and /data/files/photos/a.jpg give
                                // common 2 of 2 base segments, no "..", no leading separator, and
                                // the result photos/a.jpg.
                                if (common < fileCount) {
                                    if (common < baseCount) {
                                        builder.append(File.separatorChar);
                                    }
                                    List remaining = CollectionsKt.drop(fileSegments, common);
                                    String separator = File.separator;
                                    Intrinsics.checkNotNullExpressionValue(separator, "separator");
                                    CollectionsKt.joinTo(remaining, builder, separator, "", "", -1, "...", null);
                                }
                                relative = builder.toString();
                            }
                        }
                        if (relative == null) {
                            throw new IllegalArgumentException("this and base files have different roots: " + requestedFile + " and " + baseDir + ".");
                        }
                        lookupPath = new File(relative).getPath();
                    } else if (!StringsKt.startsWith(requestedPath, "/", false)) {
                        lookupPath = requestedPath;
                    } else if (StringsKt.contains(requestedPath, "/files/mini/", false) && !StringsKt.contains(requestedPath, "/files/photos/", false)) {
                        lookupPath = "mini:".concat(StringsKt.substringAfter(requestedPath, "/files/mini/", requestedPath));
                    } else {
                        // The key is the part after /files/photos/, or just the file name when
                        // that marker is absent.
                        String name = new File(requestedPath).getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        lookupPath = StringsKt.substringAfter(requestedPath, "/files/photos/", name);
                    }
                    // The original path, not the derived key, goes to findRecordByPhotoPath. The
                    // lazy index in X is read only when that returns null, and a null index also
                    // yields null.
                    ArrayList findRecordByPhotoPath = ((MainActivity) this.W).findRecordByPhotoPath(requestedPath);
                    if (findRecordByPhotoPath == null) {
                        Map photoIndex = (Map) ((Lazy) this.X).getValue();
                        if (photoIndex != null) {
                            JSONObject photoInfo = (JSONObject) photoIndex.get(lookupPath);
                            if (photoInfo != null) {
                                Intrinsics.checkNotNull(lookupPath);
                                findRecordByPhotoPath = MainActivity.buildPhotoList(lookupPath, photoInfo);
                            }
                        }
                    }
                    return findRecordByPhotoPath;
                case 5:
                    A2.h resource = (A2.h) obj;
                    DetailContentBinding detailContentBinding = (DetailContentBinding) this.V;
                    // 8 is View.GONE, so the progress indicator is hidden on both success and
                    // failure.
                    detailContentBinding.progress.setVisibility(8);
                    Object value = resource.U;
                    // A null failure marks success, after which the value is used as an
                    // AssetPayload.
                    Throwable failure = A2.h.a(value);
                    MainActivity activity = (MainActivity) this.W;
                    String key = (String) this.X;
                    if (failure == null) {
                        AssetPayload assetPayload = (AssetPayload) value;
                        ArrayList<JSONObject> arrayList = assetPayload.items;
                        ArrayList allPhotos = new ArrayList();
                        for (JSONObject asset : arrayList) {
                            // Items without a fotos array contribute nothing rather than failing.
                            JSONArray optJSONArray = asset.optJSONArray("fotos");
                            Iterable photos;
                            if (optJSONArray != null) {
                                IntRange indices = RangesKt.until(0, optJSONArray.length());
                                ArrayList photoList = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                                photos = photoList;
                                Iterator it = indices.iterator();
                                while (((IntProgressionIterator) it).hasNext()) {
                                    photoList.add(optJSONArray.getJSONObject(((IntProgressionIterator) it).nextInt()));
                                }
                            } else {
                                photos = null;
                            }
                            if (photos == null) {
                                photos = EmptyList.INSTANCE;
                            }
                            CollectionsKt.addAll(allPhotos, photos);
                        }
                        // With no photos there is nothing to download, so the history view loads
                        // directly, the same as on failure.
                        if (allPhotos.isEmpty()) {
                            activity.loadHistory(key, detailContentBinding);
                        } else {
                            ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(allPhotos, 10));
                            for (JSONObject photo : (ArrayList<JSONObject>) allPhotos) {
                                // getString throws JSONException for a photo without clave, and
                                // rethrow$ passes it out of invoke.
                                keys.add(photo.getString("clave"));
                            }
                            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allPhotos, 10));
                            // Map sized from the photo count, with a floor of 16.
                            LinkedHashMap timestamps = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                            for (JSONObject photo : (ArrayList<JSONObject>) allPhotos) {
                                String string = photo.getString("clave");
                                long optLong = photo.optLong("t");
                                // A missing or non-positive t is stored as null. A repeated clave
                                // keeps its last value in the map, while keys lists it twice.
                                if (optLong <= 0) {
                                    optLong = 0;
                                }
                                timestamps.put(string, optLong != 0 ? Long.valueOf(optLong) : null);
                            }
                            // The download starts at index 0 of keys.
                            activity.downloadFiles(keys, timestamps, 0, activity.describeTree(key), MainActivity.parseGalleryPhotos(assetPayload));
                        }
                    } else {
                        activity.loadHistory(key, detailContentBinding);
                    }
                    return Unit.INSTANCE;
                default:
                    // The cause is null on normal completion and non-null on failure or
                    // cancellation.
                    Throwable cause = (Throwable) obj;
                    Deferred deferred = (Deferred) this.V;
                    CompletableDeferred completion = (CompletableDeferred) this.W;
                    C.e callback = (C.e) this.X;
                    Unit unit = Unit.INSTANCE;
                    if (cause != null) {
                        // Cancellation is forwarded as cancellation, so the completion ends
                        // cancelled rather than failed.
                        if (cause instanceof CancellationException) {
                            completion.cancel((CancellationException) cause);
                        } else {
                            completion.completeExceptionally(cause);
                        }
                    } else {
                        // getCompleted throws if deferred has not completed. The callback runs
                        // before complete, so code awaiting completion observes its effects.
                        callback.h(deferred.getCompleted());
                        completion.complete(unit);
                    }
                    return unit;
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
