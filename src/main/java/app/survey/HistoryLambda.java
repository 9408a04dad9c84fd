/*
 * Bundles three callbacks behind one Function1, chosen by kind, with four untyped slots whose
 * meaning depends on that kind. Kind 0 receives an asset id and saves a verified topographic
 * reference point for it on the MainActivity, then refreshes the map and shows a message. Kind 1
 * receives a history result and rebuilds a LinearLayout of past visits: a one-line summary per
 * visit and a row of thumbnails that load on activity.executor. Any other kind receives an
 * optional Throwable when an upload step ends, and either launches a new UploadBlock or passes the
 * outcome to the UploadState's result.
 */
package app.survey;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.DetailContentBinding;
import app.camera.DispatchRunnable;
import app.camera.ImageEncodeException;
import app.upload.UploadBlock;
import app.upload.UploadContext;
import app.upload.UploadState;
import app.upload.UploadTask;

import cl.catastropoc.MainActivity;
import cl.catastropoc.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;

public final class HistoryLambda implements Function1 {

    /**
     * Slot contents by kind: 0 holds latitude Double, longitude Double, source String and
     * MainActivity. Kind 1 holds DetailContentBinding, LinearLayout, source String and
     * MainActivity. Any other kind holds UploadTask, Deferred, UploadState and UploadContext. A
     * slot of the wrong type fails with ClassCastException inside invoke.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Stores source in third and activity in fourth, the reverse of the parameter order, because
     * kind 1 reads them from those slots.
     */
    public HistoryLambda(DetailContentBinding binding, LinearLayout layout, MainActivity activity, String source) {
        this.kind = 1;
        this.first = binding;
        this.second = layout;
        this.fourth = activity;
        this.third = source;
    }

    /**
     * The caller must place objects of exactly the types that the chosen kind's branch casts to.
     */
    public HistoryLambda(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Always returns Unit. Any exception, including a JSONException from getString or
     * getJSONObject, reaches the caller unchanged through sneakyThrow.
     */
    @Override
    public final Object invoke(Object arg) {
        try {
            Unit unit = Unit.INSTANCE;
            Object fourthValue = this.fourth;
            Object secondValue = this.second;
            Object firstValue = this.first;
            Object thirdValue = this.third;
            switch (this.kind) {
                case 0: {
                    String assetId = (String) arg;
                    // selectedAt is the current epoch time in milliseconds. quality and
                    // independentlyVerified are fixed, marking every point saved here as a
                    // verified topographic reference.
                    JSONObject location = new JSONObject().put("latitude", ((Double) firstValue).doubleValue()).put("longitude", ((Double) secondValue).doubleValue()).put("quality", "verified_topographic").put("source", (String) thirdValue).put("selectedAt", System.currentTimeMillis()).put("independentlyVerified", true);
                    MainActivity activity = (MainActivity) fourthValue;
                    // Replaces any earlier reference for the same asset id, and saveRefs persists
                    // it before applyLocation and updateMap show it.
                    activity.store.refs.put(assetId, location);
                    activity.store.saveRefs();
                    activity.applyLocation(assetId, location);
                    activity.updateMap();
                    MainActivity.showMessage(activity, "Referencia topográfica guardada para " + activity.assetName(assetId));
                    return unit;
                }
                case 1: {
                    // result.U is used twice: A2.h.a maps it to an error or null for the note, and
                    // when U is not a Result.Failure it is cast to AssetPayload.
                    A2.h result = (A2.h) arg;
                    DetailContentBinding binding = (DetailContentBinding) firstValue;
                    // The button is re-enabled and the list cleared first, so both success and
                    // failure leave a usable button and no stale rows.
                    binding.loadHistoryButton.setEnabled(true);
                    LinearLayout linearLayout = (LinearLayout) secondValue;
                    linearLayout.removeAllViews();
                    Throwable error = A2.h.a(result.U);
                    MainActivity activity = (MainActivity) fourthValue;
                    if (error != null) {
                        // An AppException with code 0 gets the offline wording; any other error
                        // shows its own message.
                        MainActivity.addNote(linearLayout, activity, error instanceof AppException && ((AppException) error).code == 0 ? "Historial no disponible sin conexión." : "No se pudo cargar el historial: " + error.getMessage());
                        TextView textView = binding.historyStatus;
                        // historyStatus is shown only while it holds non-blank text (visibility 0
                        // is VISIBLE, 8 is GONE).
                        if (!StringsKt.isBlank(textView.getText())) {
                            textView.setVisibility(0);
                        } else {
                            textView.setVisibility(8);
                        }
                    }
                    Object value = result.U;
                    if (!(value instanceof Result.Failure)) {
                        ArrayList visits = ((AssetPayload) value).items;
                        // An empty list gets a note and nothing else, since the loop below has no
                        // items.
                        if (visits.isEmpty()) {
                            MainActivity.addNote(linearLayout, activity, "El servidor aún no tiene visitas completas de este activo.");
                        }
                        Iterator it = visits.iterator();
                        while (it.hasNext()) {
                            JSONObject visit = (JSONObject) it.next();
                            TextView summaryView = new TextView(activity);
                            DateTimeFormatFunction startTime = DateTimeFormatFunction.INSTANCE;
                            // Every summary starts with the formatted 'inicio' time, followed by
                            // the operator when non-empty; the parts are joined with " · ".
                            ArrayList parts = CollectionsKt.arrayListOf(new String[]{(String) startTime.invoke(visit.optLong("inicio"))});
                            String operator = InspectionFormatter.optNonEmpty("operario", visit);
                            if (operator != null) {
                                parts.add(operator);
                            }
                            JSONObject change = visit.optJSONObject("cambio");
                            String summary;
                            // A visit with a 'cambio' object is summarised as a type change and
                            // its review. The photo count, report flag, observation and AI summary
                            // appear only for visits without it.
                            if (change != null) {
                                // Null ends are dropped: 'antes' A and 'tipo' B give "A → B", and
                                // a missing 'antes' leaves just "B".
                                parts.add("Tipo cambiado: " + CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{InspectionFormatter.optNonEmpty("antes", change), InspectionFormatter.optNonEmpty("tipo", change)}), " → ", "", "", -1, "...", null));
                                JSONObject review = change.optJSONObject("revision");
                                String matches = review != null ? InspectionFormatter.optNonEmpty("coincide", review) : null;
                                String reviewText;
                                // Outcome by 'revision.coincide': a missing review or value means
                                // pending, and "si" means a match. "no" shows the seen type
                                // (default "otro objeto") plus any reason. Any other value shows
                                // "cannot confirm" plus any reason.
                                if (matches == null) {
                                    reviewText = "revisión IA pendiente";
                                } else if (matches.equals("si")) {
                                    reviewText = "IA: coincide";
                                } else if (matches.equals("no")) {
                                    String seenType = InspectionFormatter.optNonEmpty("tipoVisto", review);
                                    if (seenType == null) {
                                        seenType = "otro objeto";
                                    }
                                    String reason = InspectionFormatter.optNonEmpty("porQue", review);
                                    reviewText = "⚠ IA ve " + seenType + (reason != null ? ": ".concat(reason) : "");
                                } else {
                                    String reason = InspectionFormatter.optNonEmpty("porQue", review);
                                    reviewText = "⚠ IA no puede confirmarlo".concat(reason != null ? ": ".concat(reason) : "");
                                }
                                parts.add(reviewText);
                                summary = CollectionsKt.joinToString(parts, " · ", "", "", -1, "...", null);
                            } else {
                                JSONArray photos = visit.optJSONArray("fotos");
                                // A missing 'fotos' array counts as 0 and reads "0 fotos"; only a
                                // count of exactly 1 uses the singular.
                                int length = photos != null ? photos.length() : 0;
                                parts.add(length == 1 ? "1 foto" : length + " fotos");
                                if (visit.optBoolean("reporta")) {
                                    parts.add("⚠ reportó un problema");
                                }
                                String observation = InspectionFormatter.optNonEmpty("observacion", visit);
                                if (observation != null) {
                                    parts.add("«" + observation + "»");
                                }
                                String aiSummary = InspectionFormatter.analysisSummary(visit);
                                if (aiSummary != null) {
                                    parts.add("IA: ".concat(aiSummary));
                                }
                                summary = CollectionsKt.joinToString(parts, " · ", "", "", -1, "...", null);
                            }
                            summaryView.setText(summary);
                            summaryView.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
                            summaryView.setPadding(0, PhotoUtil.dpToPx(activity, 10), 0, PhotoUtil.dpToPx(activity, 4));
                            linearLayout.addView(summaryView);
                            // 'fotos' is read again for thumbnails; a missing array becomes an
                            // empty list, so no thumbnail row is added.
                            JSONArray photoArray = visit.optJSONArray("fotos");
                            Iterable photoList;
                            if (photoArray != null) {
                                IntRange indices = RangesKt.until(0, photoArray.length());
                                ArrayList photoObjects = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                                Iterator indexIterator = indices.iterator();
                                while (((IntProgressionIterator) indexIterator).hasNext()) {
                                    photoObjects.add(photoArray.getJSONObject(((IntProgressionIterator) indexIterator).nextInt()));
                                }
                                photoList = photoObjects;
                            } else {
                                photoList = null;
                            }
                            if (photoList == null) {
                                photoList = EmptyList.INSTANCE;
                            }
                            Iterable<JSONObject> photoItems = photoList;
                            // keys keeps every 'clave' in array order, duplicates included;
                            // getString throws if a photo lacks one.
                            ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(photoItems, 10));
                            for (JSONObject photo : photoItems) {
                                keys.add(photo.getString("clave"));
                            }
                            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(photoItems, 10));
                            if (capacity < 16) {
                                capacity = 16;
                            }
                            // Maps each key to its 't' value, or null when 't' is missing or not
                            // positive. A repeated key keeps the last photo's time at its first
                            // insertion position.
                            LinkedHashMap takenAt = new LinkedHashMap(capacity);
                            for (JSONObject photo : photoItems) {
                                String key = photo.getString("clave");
                                long time = photo.optLong("t");
                                takenAt.put(key, time > 0 ? Long.valueOf(time) : null);
                            }
                            if (!keys.isEmpty()) {
                                LinearLayout thumbnails = new LinearLayout(activity);
                                thumbnails.setOrientation(0);
                                Iterator keyIterator = keys.iterator();
                                int index = 0;
                                while (keyIterator.hasNext()) {
                                    Object next = keyIterator.next();
                                    // position is 1-based for the description while index stays
                                    // 0-based for the listener; the negative check catches
                                    // overflow of the int counter.
                                    int position = index + 1;
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    String photoKey = (String) next;
                                    ShapeableImageView imageView = new ShapeableImageView(activity, null, 0);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setBackgroundColor(MaterialColors.getColor(imageView, R.attr.colorSurfaceContainerHighest));
                                    imageView.setContentDescription("Ver foto " + position + " de esta visita");
                                    // Each listener receives the whole key list, the time map, its
                                    // own index, the source string from third and the visit
                                    // object.
                                    imageView.setOnClickListener(new BatchSubmitClickListener(activity, keys, takenAt, index, (String) thirdValue, visit));
                                    CircularProgressIndicator progressIndicator = new CircularProgressIndicator(activity, null);
                                    progressIndicator.setIndeterminate(true);
                                    progressIndicator.setIndicatorSize(PhotoUtil.dpToPx(activity, 24));
                                    progressIndicator.setContentDescription("Cargando miniatura");
                                    FrameLayout frameLayout = new FrameLayout(activity);
                                    frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                                    // The indicator is centred (gravity 17) over a full-size
                                    // image, inside a 64 dp square with a 6 dp end margin.
                                    frameLayout.addView(progressIndicator, new FrameLayout.LayoutParams(-2, -2, 17));
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PhotoUtil.dpToPx(activity, 64), PhotoUtil.dpToPx(activity, 64));
                                    layoutParams.setMarginEnd(PhotoUtil.dpToPx(activity, 6));
                                    thumbnails.addView(frameLayout, layoutParams);
                                    File filesDir = activity.getFilesDir();
                                    // Thumbnails are read from the 'mini' folder under the app's
                                    // files directory, named by photo key. A DispatchRunnable runs
                                    // on activity.executor with the path, activity, indicator and
                                    // image view.
                                    String path = new File(new File(filesDir, "mini"), photoKey).getPath();
                                    activity.executor.execute(new DispatchRunnable(path, activity, progressIndicator, imageView, 5));
                                    index = position;
                                }
                                linearLayout.addView(thumbnails);
                            }
                        }
                    }
                    return unit;
                }
                default: {
                    // A null arg means the awaited step finished without error.
                    Throwable throwable = (Throwable) arg;
                    UploadState uploadState = (UploadState) thirdValue;
                    // An ImageEncodeException with error 3 launches a new UploadBlock in the
                    // service scope for the same task, context and state; uploadState.result is
                    // not completed in this branch.
                    if (throwable instanceof ImageEncodeException && ((ImageEncodeException) throwable).error == 3) {
                        UploadTask uploadTask = (UploadTask) firstValue;
                        BuildersKt.launch(uploadTask.service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UploadBlock(uploadTask, (UploadContext) fourthValue, uploadState, null));
                    } else {
                        CompletableDeferred deferred = uploadState.result;
                        Deferred source = (Deferred) secondValue;
                        // Otherwise the outcome is copied to uploadState.result: a cancellation
                        // stays a cancellation and any other error completes it exceptionally.
                        // Success forwards source's value, and getCompleted throws unless source
                        // has already completed.
                        if (throwable != null) {
                            if (throwable instanceof CancellationException) {
                                deferred.cancel((CancellationException) throwable);
                            } else {
                                deferred.completeExceptionally(throwable);
                            }
                        } else {
                            deferred.complete(source.getCompleted());
                        }
                    }
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
