/*
 * Runs one of three deferred actions, chosen by mode, as a no-argument function. Mode 0 closes a
 * bottom sheet and shows a session's overlays on the map. Mode 1 closes a sheet and opens a new
 * one with a session summary, three quality cards in validation mode and a button row. That row's
 * map button runs a mode 0 action on the new sheet. Any other mode reads the current task and
 * marker maps from a PageState and returns the renderer's result; modes 0 and 1 return Unit.
 */
package app.survey;

import android.app.Dialog;
import android.util.Log;
import android.widget.LinearLayout;

import app.capture.DialogAction;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.GroupingKt;
import kotlin.Pair;
import kotlin.Unit;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.labels.EntryLabeler;
import app.pages.PageConfig;
import app.pages.PageState;
import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgressionIterator;
import app.render.ModeRenderer;
import app.tasks.TaskMode;
import app.tasks.TaskState;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;

import cl.catastropoc.MainActivity;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SessionDetailsAction implements Function0 {
    /**
     * Selects the branch in invoke; the meaning of target, data and extra depends on it.
     */
    public final int mode;
    /**
     * A BottomSheetDialog in modes 0 and 1; a PageState otherwise.
     */
    public final Object target;
    /**
     * The MainActivity in modes 0 and 1; the ModeRenderer otherwise.
     */
    public final Object data;
    /**
     * The SessionEvaluation in modes 0 and 1; the PageConfig otherwise.
     */
    public final Object extra;

    public SessionDetailsAction(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.target = obj;
        this.data = obj2;
        this.extra = obj3;
    }

    @Override
    public final Object invoke() {
        Object unit = Unit.INSTANCE;
        Object obj = this.target;
        Object obj2 = this.data;
        Object obj3 = this.extra;
        switch (this.mode) {
            case 0: {
                ((BottomSheetDialog) obj).dismiss();
                ((MainActivity) obj2).updateMapOverlays((SessionEvaluation) obj3);
                return unit;
            }
            case 1: {
                ((BottomSheetDialog) obj).dismiss();
                MainActivity activity = (MainActivity) obj2;
                SessionEvaluation session2 = (SessionEvaluation) obj3;
                // A timestamp of 0 or less counts as unset and gives "sin fecha"; any other value
                // gives day, month and time, such as "05/03 14:20".
                String time = session2.timestamp > 0L ? new SimpleDateFormat("dd/MM HH:mm", PhotoUtil.locale).format(new Date(session2.timestamp)) : "sin fecha";
                String title = "Sesión del " + time;
                List metadataList = session2.metadata;
                // showDialog returns the sheet and its content layout. Nothing appears until
                // summary.show() at the end, after all rows and buttons have been added.
                Pair dialog = activity.showDialog(title, metadataList.size() + " fotos · " + session2.gpsReadingCount + " lecturas GPS · " + MainActivity.qualityLabel(session2.reference));
                Dialog summary = (BottomSheetDialog) dialog.getFirst();
                LinearLayout content = (LinearLayout) dialog.getSecond();
                activity.renderSummary(content, CollectionsKt.listOf(session2), session2.reference);
                // The three diagnostic cards appear only in validation mode; otherwise the sheet
                // holds just the summary and the buttons.
                if (activity.isValidationMode()) {
                    JSONObject reading = session2.triangulation;
                    JSONArray array;
                    ArrayList flags;
                    // Each quality flag is translated for display. A missing triangulation or
                    // flags array leaves flags null, which is replaced by the empty list below.
                    if (reading != null && (array = reading.optJSONArray("qualityFlags")) != null) {
                        IntRange indices = RangesKt.until(0, array.length());
                        flags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
                        Iterator iter = indices.iterator();
                        while (((IntProgressionIterator) iter).hasNext()) {
                            String flagText = array.optString(((IntProgressionIterator) iter).nextInt());
                            Intrinsics.checkNotNullExpressionValue(flagText, "optString(...)");
                            flags.add(PhotoUtil.translateReason(flagText));
                        }
                    } else {
                        flags = null;
                    }
                    List acc = EmptyList.INSTANCE;
                    List empty = flags == null ? acc : flags;
                    boolean valid = session2.geometricallyValid;
                    // With no triangulation the card receives null instead of false, a third state
                    // distinct from invalid.
                    Boolean valOf = reading == null ? null : Boolean.valueOf(valid);
                    Number error = session2.errorMeters;
                    String value;
                    // The value line shows the error to 2 decimals followed by " m". With no
                    // error, it reads "Sin estimación" when there is no triangulation and "Sin
                    // referencia" when a triangulation exists without a reference error.
                    if (error == null || (value = PhotoUtil.formatDecimal(error.doubleValue(), 2).concat(" m")) == null) {
                        if (reading == null) {
                            value = "Sin estimación";
                        } else {
                            value = "Sin referencia";
                        }
                    }
                    String suffix5 = "";
                    String str;
                    // Without a triangulation, the detail line states the two-photo minimum. When
                    // valid, it gives the effective angle in whole degrees and the ray count, and
                    // mentions the reference only if an error exists. When invalid, it lists the
                    // translated flags, or "sin cruce" if there are none.
                    if (reading == null) {
                        str = "Se necesitan al menos 2 fotos con rayo calibrado.";
                    } else if (valid) {
                        StringBuilder builder2 = new StringBuilder();
                        builder2.append("Ángulo efectivo ");
                        builder2.append(PhotoUtil.formatDecimal(reading.optDouble("effectiveIntersectionAngleDegrees"), 0));
                        builder2.append("° · ");
                        builder2.append(reading.optInt("rayCount"));
                        builder2.append(" rayos");
                        String suffix = "";

                        if (error != null) {
                            suffix = " · error contra la referencia";
                        }
                        builder2.append(suffix);
                        str = builder2.toString();
                    } else {
                        // A limit of -1 joins every flag without truncation.
                        String joined = CollectionsKt.joinToString(empty, ", ", "", "", -1, "...", null);
                        StringBuilder builder = new StringBuilder();
                        builder.append("No válida: ");

                        if (StringsKt.isBlank(joined)) {
                            joined = "sin cruce";
                        }
                        builder.append(joined);
                        str = builder.toString();
                    }
                    activity.addCard(content, "Triangulación (experimental)", valOf, value, str);
                    // The offset estimate is read like the triangulation: its flags and ground
                    // distances are taken only when the object and the matching array exist.
                    JSONObject flag = session2.offset;
                    JSONArray flagArray;
                    ArrayList selectedIds;
                    if (flag != null && (flagArray = flag.optJSONArray("qualityFlags")) != null) {
                        IntRange flagIndices = RangesKt.until(0, flagArray.length());
                        selectedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(flagIndices, 10));
                        Iterator flagIter = flagIndices.iterator();
                        while (((IntProgressionIterator) flagIter).hasNext()) {
                            String times5 = flagArray.optString(((IntProgressionIterator) flagIter).nextInt());
                            Intrinsics.checkNotNullExpressionValue(times5, "optString(...)");
                            selectedIds.add(PhotoUtil.translateReason(times5));
                        }
                    } else {
                        selectedIds = null;
                    }
                    Collection offsetFlags;
                    // acc is still the empty list at this point; it is reused for the distances
                    // only afterwards, so moving that reassignment above this line would show the
                    // distances as flags.
                    if (selectedIds == null) {
                        offsetFlags = acc;
                    } else {
                        offsetFlags = selectedIds;
                    }
                    JSONArray distanceArray;
                    ArrayList distances;
                    if (flag != null && (distanceArray = flag.optJSONArray("groundDistancesMeters")) != null) {
                        IntRange distanceIndices = RangesKt.until(0, distanceArray.length());
                        distances = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distanceIndices, 10));
                        Iterator distanceIter = distanceIndices.iterator();
                        while (((IntProgressionIterator) distanceIter).hasNext()) {
                            distances.add(Double.valueOf(distanceArray.optDouble(((IntProgressionIterator) distanceIter).nextInt())));
                        }
                    } else {
                        distances = null;
                    }
                    // From here on, acc holds the ground distances, or stays empty when there are
                    // none.
                    if (distances != null) {
                        acc = distances;
                    }
                    // Gives null rather than false when there is no offset estimate.
                    Boolean boolValue = flag == null ? null : Boolean.valueOf(session2.offsetValid);
                    Number error2 = session2.offsetErrorMeters;
                    String offsetValue;
                    if (error2 == null || (offsetValue = PhotoUtil.formatDecimal(error2.doubleValue(), 2).concat(" m")) == null) {
                        String str3;
                        if (flag == null) {
                            str3 = "Sin estimación";
                        } else {
                            str3 = "Sin referencia";
                        }
                        offsetValue = str3;
                    }
                    String format;
                    // Without an offset estimate, the text states the 5° downward minimum. With
                    // one, it shows the nearest and farthest ground distance to 1 decimal, using
                    // "–" for each when the list is empty. Then come the RMS spread and, on a new
                    // line, any flags.
                    if (flag == null) {
                        format = "Ninguna foto apunta lo bastante abajo (mín. " + PhotoUtil.formatDecimal(5.0d, 0) + "°).";
                    } else {
                        Double minDistance = CollectionsKt.minOrNull((Iterable<Double>) acc);
                        String format2 = minDistance != null ? PhotoUtil.formatDecimal(minDistance.doubleValue(), 1) : "–";
                        Double maxDistance = CollectionsKt.maxOrNull((Iterable<Double>) acc);

                        StringBuilder builder3 = new StringBuilder();
                        builder3.append(format2);
                        builder3.append("–");
                        builder3.append(maxDistance != null ? PhotoUtil.formatDecimal(maxDistance.doubleValue(), 1) : "–");
                        builder3.append(" m");
                        builder3.append(" · dispersión ");
                        builder3.append(PhotoUtil.formatDecimal(flag.optDouble("spreadRmsMeters"), 1));
                        builder3.append(" m");

                        if (!offsetFlags.isEmpty()) {
                            suffix5 = "\nNo válida: " + CollectionsKt.joinToString(offsetFlags, ", ", "", "", -1, "...", null);
                        }
                        builder3.append(suffix5);
                        format = "Distancia al tronco " + builder3.toString();
                    }
                    activity.addCard(content, "Distancia + rumbo (experimental)", boolValue, offsetValue, format);
                    ArrayList gpsAcc = new ArrayList<>();
                    Iterator iter2 = metadataList.iterator();
                    while (iter2.hasNext()) {
                        // A missing accuracy defaults to NaN, and the abs ≤ MAX_VALUE test rejects
                        // NaN and both infinities, so only finite readings enter the average.
                        double accuracy = ((JSONObject) iter2.next()).optDouble("gpsAccuracyAtShutterMeters", Double.NaN);
                        Double value2 = accuracy;
                        if (!(Math.abs(accuracy) <= Double.MAX_VALUE)) {
                            value2 = null;
                        }
                        if (value2 != null) {
                            gpsAcc.add(value2);
                        }
                    }
                    ArrayList orientations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(metadataList, 10));
                    Iterator orientationIter = metadataList.iterator();
                    while (orientationIter.hasNext()) {
                        // optString yields "" for a missing key, so photos without an orientation
                        // quality form their own group.
                        orientations.add(((JSONObject) orientationIter.next()).optString("orientationQuality"));
                    }
                    // Counts how many photos share each orientation quality, in first-seen order;
                    // for example, ["buena","mala","buena"] gives buena=2, mala=1.
                    Map orientationMap = GroupingKt.eachCount(CollectionsKt.groupingBy(orientations, quality -> quality));
                    ArrayList altitudes = new ArrayList<>();
                    Iterator altitudeIter = metadataList.iterator();
                    while (altitudeIter.hasNext()) {
                        double altitude = ((JSONObject) altitudeIter.next()).optDouble("gpsAltitudeWgs84Meters", Double.NaN);
                        Double value3 = altitude;
                        if (!(Math.abs(altitude) <= Double.MAX_VALUE)) {
                            value3 = null;
                        }
                        if (value3 != null) {
                            altitudes.add(value3);
                        }
                    }
                    String gpsText;
                    if (!gpsAcc.isEmpty()) {
                        // Shows the mean of the finite accuracies to 1 decimal; for example,
                        // readings 3 and 5 average to 4.
                        gpsText = "GPS ±" + PhotoUtil.formatDecimal(CollectionsKt.averageOfDouble(gpsAcc), 1) + " m";
                    } else {
                        gpsText = "Sin GPS";
                    }
                    StringBuilder builder4 = new StringBuilder("Brújula: ");
                    builder4.append(
                            CollectionsKt.joinToString(((LinkedHashMap) orientationMap).entrySet(), ", ", "", "", -1, "...", new EntryLabeler(8))
                    );
                    // The list is known to be non-empty here, so the NoSuchElementException checks
                    // below cannot fire; two passes find the lowest and the highest altitude.
                    if (!altitudes.isEmpty()) {
                        Iterator minIter = altitudes.iterator();
                        if (!minIter.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        double lowest = ((Number) minIter.next()).doubleValue();
                        while (minIter.hasNext()) {
                            lowest = Math.min(lowest, ((Number) minIter.next()).doubleValue());
                        }
                        String minAlt = PhotoUtil.formatDecimal(lowest, 1);
                        Iterator maxIter = altitudes.iterator();
                        if (!maxIter.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        double highest = ((Number) maxIter.next()).doubleValue();
                        while (maxIter.hasNext()) {
                            highest = Math.max(highest, ((Number) maxIter.next()).doubleValue());
                        }
                        builder4.append("\nAltitud GPS " + minAlt + "–" + PhotoUtil.formatDecimal(highest, 1) + " m (WGS84)");
                    }
                    activity.addCard(content, "Calidad de la toma", null, gpsText,
                            builder4.append("\nID " + StringsKt.take(session2.sessionId, 8) + " · la precisión informada no es el error real.").toString());
                }
                // The map button gets a mode 0 action bound to this new sheet, so pressing it
                // closes the sheet and shows this session on the map.
                SessionDetailsAction showOnMap = new SessionDetailsAction(summary, activity, session2, 0);
                Pair rows = new Pair("Ver en mapa", showOnMap);
                String buttonLabel = activity.getString(2131689501);
                Intrinsics.checkNotNullExpressionValue(buttonLabel, "getString(...)");
                DialogAction dialogAction = new DialogAction(8, summary);
                Pair labelAction = new Pair(buttonLabel, dialogAction);
                LinearLayout buttonRow = new LinearLayout(activity);
                // Orientation 0 is horizontal, and gravity 8388613 is Gravity.END, which pushes
                // both buttons to the trailing edge.
                buttonRow.setOrientation(0);
                buttonRow.setGravity(8388613);
                MaterialButton labelButton = new MaterialButton(activity, null, com.google.android.material.R.attr.borderlessButtonStyle);
                labelButton.setText(buttonLabel);
                labelButton.setOnClickListener(new ButtonClickListener(labelAction, 0));
                buttonRow.addView(labelButton);
                MaterialButton mapButton = new MaterialButton(activity, null);
                mapButton.setText("Ver en mapa");
                mapButton.setIconResource(2131165369);
                mapButton.setOnClickListener(new ButtonClickListener(rows, 1));
                // -2 is WRAP_CONTENT; an 8 dp left margin separates the map button from the first
                // button.
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
                lp2.leftMargin = PhotoUtil.dpToPx(activity, 8);
                buttonRow.addView(mapButton, lp2);
                // The row spans the full width (-1 is MATCH_PARENT), with 20 dp of space above it.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.topMargin = PhotoUtil.dpToPx(activity, 20);
                content.addView(buttonRow, rowParams);
                summary.show();
                return unit;
            }
            default: {
                PageState pageState = (PageState) obj;
                // An inactive task yields a null mode, which leaves the operating mode at 0.
                TaskMode mode = ((TaskState) pageState.active.getValue()).isActive() ? (TaskMode) pageState.mode.getValue() : null;
                int requestedOperatingMode = 0;
                if (mode != null) {
                    // A modeId of 1 maps to 1, and any other id passes through unchanged: 3 stays
                    // 3, and 0 gives 0.
                    int rawIntent = mode.modeId;
                    if (rawIntent == 1) {
                        requestedOperatingMode = 1;
                    } else {
                        if (rawIntent != 0) {
                            if (rawIntent == 0 || rawIntent == 1) {
                                Log.e("CXCP", "Custom operating mode " + rawIntent + " conflicts with standard modes");
                                throw new IllegalArgumentException("kotlin.Unit");
                            }
                        }
                        requestedOperatingMode = rawIntent;
                    }
                }
                Map markers = (Map) pageState.markers.getValue();
                Map clusters = (Map) pageState.clusters.getValue();
                PageConfig config = (PageConfig) obj3;
                // The third argument false and the null fifth argument are the same on every call
                // from here; the renderer's result is returned as is.
                return ((ModeRenderer) obj2).render(requestedOperatingMode, mode, false, config, null, markers, clusters);
            }
        }
    }
}
