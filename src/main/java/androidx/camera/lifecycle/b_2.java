package androidx.camera.lifecycle;

import A.Z0_2;

import B2.m_2;
import B2.n_2;
import B2.r_2;
import B2.u_2;
import B2.y_2;

import G.x_2;

import L2.j_2;

import O2.l_2;

import P.p_2;

import P2.Intrinsics;

import Z2.F_2;
import Z2.s_2;

import app.survey.ApiClient;
import app.survey.AssetPayload;
import app.survey.DetailContentBinding;
import app.survey.FormatDateTimeRef2;
import app.survey.InspectionFormatter;
import app.survey.StoreFactory;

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
public final class b_2 implements l_2 {
    public final int U;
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
     * Fixes U at 1: V and X are parallel lists, and W maps X entries to analyses.
     */
    public b_2(ArrayList list, LinkedHashMap map, ArrayList list2) {
        this.U = 1;
        FormatDateTimeRef2 formatter = FormatDateTimeRef2.INSTANCE;
        this.V = list;
        this.W = map;
        this.X = list2;
    }

    @Override
    public final Object h(Object obj) {
        // Every Throwable is rethrown unchanged below, so JSONException from getString or
        // getJSONObject escapes h.
        try {
            switch (this.U) {
                case 0:
                    Void input = (Void) obj;
                    Context context = P.e.a((Context) this.X);
                    ((Z0_2) this.V).e((x_2) this.W, context);
                    // The input is a Void, so this returns null.
                    return input;
                case 1:
                    int intValue = ((Integer) obj).intValue();
                    // The same index reads V and X, so the two lists must stay aligned.
                    A2.f_2 entry = (A2.f_2) ((ArrayList) this.V).get(intValue);
                    long longValue = ((Number) entry.U).longValue();
                    JSONObject jSONObject = (JSONObject) entry.V;
                    Object[] dateParts = new String[1];
                    dateParts[0] = FormatDateTimeRef2.INSTANCE.h(Long.valueOf(longValue));
                    ArrayList parts = m_2.f0(dateParts);
                    // Order of parts: date, uncertainty note, reported problem, quoted
                    // observation, analysis summary.
                    if (Intrinsics.a(jSONObject.optString("confirmacion"), "no_seguro")) {
                        parts.add("no seguro de que sea el mismo");
                    }
                    if (jSONObject.optBoolean("reporta")) {
                        parts.add("⚠ reportó un problema");
                    }
                    String optNonEmpty = InspectionFormatter.optNonEmpty("observacion", jSONObject);
                    if (optNonEmpty != null) {
                        parts.add("«" + optNonEmpty + "»");
                    }
                    JSONObject analysis = (JSONObject) ((LinkedHashMap) this.W).get(((ArrayList) this.X).get(intValue));
                    if (analysis != null) {
                        A2.f_2 describeChange = InspectionFormatter.describeChange(analysis);
                        String summary = (String) describeChange.U;
                        // A true flag from describeChange adds the warning sign before the
                        // summary.
                        if (((Boolean) describeChange.V).booleanValue()) {
                            parts.add("⚠ IA: " + summary);
                        } else {
                            parts.add("IA: " + summary);
                        }
                    }
                    // Parts are joined with " · ", for example date and «text» give "date ·
                    // «text»".
                    return B2.l_2.z0(parts, " · ", null, null, null, 62);
                case 2:
                    LinkedHashMap linkedHashMap = (LinkedHashMap) this.V;
                    ApiClient apiClient = (ApiClient) this.W;
                    MainActivity mainActivity = (MainActivity) this.X;
                    String path = (String) obj;
                    StoreFactory storeFactory2 = MainActivity.defaultMode;
                    Intrinsics.e("path", path);
                    File file = new File(path);
                    String remoteKey = (String) linkedHashMap.get(path);
                    // Only paths with a remote key are fetched. Other paths just report whether
                    // the file exists.
                    if (remoteKey != null) {
                        long bytesBefore = apiClient.bytesReceived;
                        try {
                            byte[] photoBytes = apiClient.getPhotoBytes(remoteKey, false);
                            File parentFile = file.getParentFile();
                            if (parentFile != null) {
                                parentFile.mkdirs();
                            }
                            j_2.T(file, photoBytes);
                        } catch (Throwable error) {
                            p_2.n(error);
                        }
                        // Byte usage is recorded even when the fetch or write failed, since the
                        // difference is taken after the try.
                        mainActivity.getStats().add(apiClient.bytesReceived - bytesBefore);
                    }
                    // True whenever a regular file exists afterwards, including one left from
                    // before.
                    return Boolean.valueOf(file.isFile());
                case 3:
                    String photoPath = (String) obj;
                    StoreFactory storeFactory3 = MainActivity.defaultMode;
                    Intrinsics.e("path", photoPath);
                    String recordKey = (String) ((LinkedHashMap) this.V).get(photoPath);
                    if (recordKey != null) {
                        JSONObject photoRecord = (JSONObject) ((Map) this.W).get(recordKey);
                        if (photoRecord != null) {
                            ((MainActivity) this.X).getClass();
                            return MainActivity.buildPhotoList(recordKey, photoRecord);
                        }
                    }
                    // Null when the path has no key or the key has no record.
                    return null;
                case 4:
                    String requestedPath = (String) obj;
                    StoreFactory storeFactory4 = MainActivity.defaultMode;
                    Intrinsics.e("path", requestedPath);
                    File baseDir = (File) this.V;
                    String lookupPath;
                    // Paths under baseDir become relative. Other relative paths are used as given.
                    // Absolute paths are keyed by their mini or photos part.
                    if (X2.l_2.M(requestedPath, baseDir.getPath() + "/", false)) {
                        // Relative path from baseDir to the requested file
                        File requestedFile = new File(requestedPath);
                        L2.a_2 fileParts = j_2.R(y3.b_2.M(requestedFile));
                        L2.a_2 baseParts = j_2.R(y3.b_2.M(baseDir));
                        String relative = null;
                        if (fileParts.a.equals(baseParts.a)) {
                            List baseSegments = (List) baseParts.b;
                            int baseCount = baseSegments.size();
                            List fileSegments = (List) fileParts.b;
                            int fileCount = fileSegments.size();
                            int common = 0;
                            int min = Math.min(fileCount, baseCount);
                            while (common < min && Intrinsics.a(fileSegments.get(common), baseSegments.get(common))) {
                                common++;
                            }
                            StringBuilder builder = new StringBuilder();
                            boolean hasParentSegment = false;
                            // One ".." per base segment past the common prefix. For example, base
                            // a/b/c with file a/b/d/e gives "../d/e".
                            for (int k = baseCount - 1; k >= common; k--) {
                                // A literal ".." segment in the base leaves relative null, so the
                                // exception below is thrown.
                                if (Intrinsics.a(((File) baseSegments.get(k)).getName(), "..")) {
                                    hasParentSegment = true;
                                    break;
                                }
                                builder.append("..");
                                if (k != common) {
                                    builder.append(File.separatorChar);
                                }
                            }
                            if (!hasParentSegment) {
                                if (common < fileCount) {
                                    // A separator is added only when ".." parts were written
                                    // before it.
                                    if (common < baseCount) {
                                        builder.append(File.separatorChar);
                                    }
                                    List remaining = B2.l_2.r0(fileSegments, common);
                                    String separator = File.separator;
                                    Intrinsics.d("separator", separator);
                                    B2.l_2.y0(remaining, builder, separator);
                                }
                                relative = builder.toString();
                            }
                        }
                        if (relative == null) {
                            throw new IllegalArgumentException("this and base files have different roots: " + requestedFile + " and " + baseDir + ".");
                        }
                        lookupPath = new File(relative).getPath();
                    } else if (!X2.l_2.M(requestedPath, "/", false)) {
                        lookupPath = requestedPath;
                    } else if (X2.d_2.O(requestedPath, "/files/mini/") && !X2.d_2.O(requestedPath, "/files/photos/")) {
                        lookupPath = "mini:".concat(X2.d_2.b0(requestedPath, "/files/mini/", requestedPath));
                    } else {
                        String name = new File(requestedPath).getName();
                        Intrinsics.d("getName(...)", name);
                        lookupPath = X2.d_2.b0(requestedPath, "/files/photos/", name);
                    }
                    // The activity lookup uses the original path. The index is consulted with
                    // lookupPath only when that lookup gives null.
                    ArrayList findRecordByPhotoPath = ((MainActivity) this.W).findRecordByPhotoPath(requestedPath);
                    if (findRecordByPhotoPath == null) {
                        Map photoIndex = (Map) ((A2.j_2) this.X).getValue();
                        if (photoIndex != null) {
                            JSONObject photoInfo = (JSONObject) photoIndex.get(lookupPath);
                            if (photoInfo != null) {
                                Intrinsics.b(lookupPath);
                                findRecordByPhotoPath = MainActivity.buildPhotoList(lookupPath, photoInfo);
                            }
                        }
                    }
                    return findRecordByPhotoPath;
                case 5:
                    A2.h resource = (A2.h) obj;
                    StoreFactory storeFactory5 = MainActivity.defaultMode;
                    DetailContentBinding detailContentBinding = (DetailContentBinding) this.V;
                    // 8 is View.GONE; progress is hidden whether loading succeeded or failed.
                    detailContentBinding.progress.setVisibility(8);
                    Object value = resource.U;
                    Throwable failure = A2.h.a(value);
                    MainActivity activity = (MainActivity) this.W;
                    String key = (String) this.X;
                    if (failure == null) {
                        AssetPayload assetPayload = (AssetPayload) value;
                        ArrayList<JSONObject> arrayList = assetPayload.items;
                        ArrayList allPhotos = new ArrayList();
                        for (JSONObject asset : arrayList) {
                            JSONArray optJSONArray = asset.optJSONArray("fotos");
                            Iterable photos;
                            if (optJSONArray != null) {
                                U2.a_2 indices = Q.f_2.I(0, optJSONArray.length());
                                ArrayList photoList = new ArrayList(n_2.j0(indices));
                                photos = photoList;
                                Iterator it = indices.iterator();
                                while (((U2.b_2) it).W) {
                                    photoList.add(optJSONArray.getJSONObject(((U2.b_2) it).a()));
                                }
                            } else {
                                photos = null;
                            }
                            // An asset without "fotos" contributes no photos.
                            if (photos == null) {
                                photos = u_2.U;
                            }
                            r_2.k0(photos, allPhotos);
                        }
                        // With no photos, and on failure below, the screen falls back to history.
                        if (allPhotos.isEmpty()) {
                            activity.loadHistory(key, detailContentBinding);
                        } else {
                            ArrayList keys = new ArrayList(n_2.j0(allPhotos));
                            for (JSONObject photo : (ArrayList<JSONObject>) allPhotos) {
                                keys.add(photo.getString("clave"));
                            }
                            // The map starts with a capacity of at least 16.
                            int capacity = y_2.Q(n_2.j0(allPhotos));
                            LinkedHashMap timestamps = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                            for (JSONObject photo : (ArrayList<JSONObject>) allPhotos) {
                                String string = photo.getString("clave");
                                long optLong = photo.optLong("t");
                                // Missing, zero or negative times are stored as null.
                                if (optLong <= 0) {
                                    optLong = 0;
                                }
                                // Duplicate keys stay twice in keys, while the map keeps the later
                                // time.
                                timestamps.put(string, optLong != 0 ? Long.valueOf(optLong) : null);
                            }
                            activity.downloadFiles(keys, timestamps, 0, activity.describeTree(key), MainActivity.parseGalleryPhotos(assetPayload));
                        }
                    } else {
                        activity.loadHistory(key, detailContentBinding);
                    }
                    return A2.m_2.a;
                default:
                    Throwable cause = (Throwable) obj;
                    F_2 deferred = (F_2) this.V;
                    s_2 completion = (s_2) this.W;
                    C.e callback = (C.e) this.X;
                    A2.m_2 unit = A2.m_2.a;
                    // Cancellation goes to A and other failures to h0. With no cause, the callback
                    // gets the value before completion.
                    if (cause != null) {
                        if (cause instanceof CancellationException) {
                            completion.A((CancellationException) cause);
                        } else {
                            completion.h0(cause);
                        }
                    } else {
                        callback.h(deferred.h());
                        completion.U(unit);
                    }
                    return unit;
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
