/*
 * Turns inspection, analysis and change JSON objects into short Spanish display strings and
 * label/value rows. Fields are read through optNonEmpty or optString, so missing keys give empty
 * strings or dropped parts, and missing sub-objects are replaced by empty ones. buildNotes,
 * describeChange and historyEntries assemble their output in a fixed order, while statusSuffix and
 * pendingStatusText return a single status fragment, with VERIFICATION_LABELS giving the fallback
 * wording.
 */
package app.survey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Holds only static members, used as a set of formatting functions.
 */
public abstract class InspectionFormatter {
    // Etiqueta de cada estado de verificación del resultado.
    public static final Object VERIFICATION_LABELS = MapsKt.mapOf(
            new Pair("especialista", "validado por especialista"),
            new Pair("ia_aceptada", "IA, aceptado automáticamente"),
            new Pair("ia", "sugerido por IA, por revisar"),
            new Pair("operario", "operario"));

    // Las "notas" de una inspección: hallazgos, huecos del protocolo y la comparación
    // con el activo, todas en frases cortas. Con hideFindings no se incluyen los hallazgos.
    public static final ArrayList buildNotes(JSONObject inspection, boolean hideFindings) {
        // A missing or non-object resultado becomes an empty object, so the function returns an
        // empty list instead of failing.
        JSONObject result = inspection.optJSONObject("resultado");
        if (result == null) {
            result = new JSONObject();
        }
        // Notes appear in a fixed order: findings, then protocol gaps, then the asset comparison.
        ArrayList<String> notes = new ArrayList<>();
        JSONArray findings = result.optJSONArray("hallazgos");
        if (findings != null && !hideFindings) {
            ArrayList<JSONObject> findingObjects = new ArrayList<>();
            // optJSONObject gives null for entries that are not objects; those are dropped before
            // formatting.
            IntIterator iterator = RangesKt.until(0, findings.length()).iterator();
            while (iterator.hasNext()) {
                JSONObject finding = findings.optJSONObject(iterator.nextInt());
                if (finding != null) {
                    findingObjects.add(finding);
                }
            }
            for (JSONObject finding : findingObjects) {
                // A finding with fuente "reportado" gets an extra remark, e.g. detalle "grieta"
                // gives "⚠ grieta (reportado, no se ve en las fotos)"; a missing detalle leaves
                // only the warning sign and a space.
                notes.add("⚠ " + finding.optString("detalle") + (Intrinsics.areEqual(
                        finding.optString("fuente"), "reportado") ? " (reportado, no se ve en las fotos)" : ""));
            }
        }
        JSONArray protocol = result.optJSONArray("protocolo");
        if (protocol != null) {
            ArrayList<JSONObject> steps = new ArrayList<>();
            IntIterator iterator = RangesKt.until(0, protocol.length()).iterator();
            while (iterator.hasNext()) {
                JSONObject step = protocol.optJSONObject(iterator.nextInt());
                if (step != null) {
                    steps.add(step);
                }
            }
            for (JSONObject step : steps) {
                // Only skipped steps count, and not the one whose photo is "hallazgo"; e.g. estado
                // no_aplica, foto copa, motivo lluvia adds "Sin foto de copa: lluvia".
                if (Intrinsics.areEqual(step.optString("estado"), "no_aplica")
                        && !Intrinsics.areEqual(step.optString("foto"), "hallazgo")) {
                    notes.add("Sin foto de " + step.optString("foto") + ": "
                            + step.optString("motivo"));
                }
            }
        }
        JSONObject comparison = result.optJSONObject("comparacion");
        if (comparison != null) {
            String sameAsset = comparison.optString("mismo_activo");
            // Only "no" and "dudoso" add a warning; any other value, or a missing key, adds
            // nothing.
            if (Intrinsics.areEqual(sameAsset, "no")) {
                notes.add("⚠ La IA cree que es OTRO activo: " + comparison.optString("por_que"));
            } else if (Intrinsics.areEqual(sameAsset, "dudoso")) {
                notes.add("⚠ La IA no puede confirmar que sea el mismo activo: " + comparison.optString("por_que"));
            }
            // The changes line is added only when resumen has non-blank text.
            String changes = optNonEmpty("resumen", comparison);
            if (changes != null) {
                notes.add("Cambios: ".concat(changes));
            }
        }
        return notes;
    }

    // El estado de verificación del resultado y su etiqueta. Si el estado es 'especialista'
    // y hay revisor, la etiqueta dice quién lo validó y, si se conoce, cuándo.
    public static final String statusSuffix(String verification, JSONObject review) {
        // The date text comes from FormatDateTimeRef and is used only on the specialist path.
        FormatDateTimeRef formatter = FormatDateTimeRef.INSTANCE;
        String when = "";
        if (review != null) {
            String reviewer = optNonEmpty("revisadoPor", review);
            // The reviewer wording is used only when verification is "especialista" and
            // revisadoPor has text; otherwise the generic label below applies even if a review
            // object exists.
            if (reviewer != null && Intrinsics.areEqual(verification, "especialista")) {
                long reviewed = review.optLong("revisado");
                // optLong yields 0 for a missing key, so a zero or negative time drops the date
                // and leaves " · validado por " plus the reviewer.
                Long reviewedAt = reviewed > 0L ? reviewed : null;
                if (reviewedAt != null) {
                    when = ", " + formatter.invoke(reviewedAt.longValue());
                }
                return " · validado por " + reviewer + when;
            }
        }
        // An unknown or null verification has no label and gives the empty string; e.g. "ia" gives
        // " · sugerido por IA, por revisar".
        String label = (String) ((Map) VERIFICATION_LABELS).get(verification);
        return label != null ? " · ".concat(label) : "";
    }

    // El análisis en una línea: especie, estado y hallazgos; null si no hay análisis.
    public static final String analysisSummary(JSONObject inspection) {
        JSONObject analysis = inspection.optJSONObject("analisis");
        if (analysis != null) {
            String species = optNonEmpty("especieComun", analysis);
            String state = optNonEmpty("estado", analysis);
            // filterNotNull drops whichever of species and state is missing, keeping species
            // first.
            List<String> parts = ArraysKt.filterNotNull(new String[]{species, state != null ? "estado ".concat(state) : null});
            List findings = stringsOf(analysis.optJSONArray("hallazgos"));
            ArrayList<String> flagged = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(findings, 10));
            for (Object finding : findings) {
                flagged.add("⚠ " + (String) finding);
            }
            // Limit -1 joins every part without truncation; e.g. especieComun Roble, estado bueno
            // and hallazgos [poda] give "Roble, estado bueno, ⚠ poda".
            String summary = CollectionsKt.joinToString(CollectionsKt.plus(parts, flagged), ", ", "", "", -1, "...", null);
            // The joined text is empty only when species, state and findings are all missing.
            return StringsKt.isBlank(summary) ? "sin conclusiones" : summary;
        }
        return null;
    }

    // Los textos no vacíos de un arreglo JSON; lista vacía si no hay arreglo.
    public static final List stringsOf(JSONArray array) {
        List list;
        if (array != null) {
            IntIterator iterator = RangesKt.until(0, array.length()).iterator();
            list = new ArrayList();
            while (iterator.hasNext()) {
                String str = array.optString(iterator.nextInt());
                // optString turns each entry into text and blank ones are dropped, so ["a", " ",
                // "b"] gives [a, b].
                if (StringsKt.isBlank(str)) {
                    str = null;
                }
                if (str != null) {
                    list.add(str);
                }
            }
        } else {
            list = null;
        }
        // A null array gives the shared empty list, while a present array gives a new list that
        // may also be empty.
        return list == null ? EmptyList.INSTANCE : list;
    }

    // Una línea que describe un cambio: la revisión de un especialista o el resultado
    // del análisis. El segundo valor indica si la línea es una advertencia.
    public static final Pair describeChange(JSONObject change) {
        // Revision entries describe the specialist review and are never flagged as warnings; all
        // other entries are read as analysis results.
        boolean isRevision = Intrinsics.areEqual(change.optString("cambio"), "revision");
        if (isRevision) {
            JSONObject asset = change.optJSONObject("activo");
            if (asset == null) {
                asset = new JSONObject();
            }
            String commonName = optNonEmpty("especieComun", asset);
            // especieComun wins over especie when both have text.
            String species = commonName == null ? optNonEmpty("especie", asset) : commonName;
            String state = optNonEmpty("estado", asset);
            List<String> details = ArraysKt.filterNotNull(new String[]{species, state != null ? "estado ".concat(state) : null});
            String reviewer = optNonEmpty("revisadoPor", change);
            String reviewedBy;
            // Without revisadoPor the text falls back to a generic reviewer phrase.
            if (reviewer == null || (reviewedBy = "revisado por ".concat(reviewer)) == null) {
                reviewedBy = "revisado por un especialista";
            }
            String detailText = CollectionsKt.joinToString(details, " · ", "", "", -1, "...", null);
            // Reviewer and details join with ": " and the details are left out when empty; e.g. no
            // revisadoPor, especie pino, estado malo gives "revisado por un especialista: pino ·
            // estado malo".
            String text = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{reviewedBy,
                    !StringsKt.isBlank(detailText) ? detailText : null}), ": ", "", "", -1, "...", null);
            return new Pair(text, Boolean.FALSE);
        }
        JSONObject result = change.optJSONObject("resultado");
        if (result == null) {
            result = new JSONObject();
        }
        JSONArray photos = result.optJSONArray("fotos");
        // Verdadero cuando hay fotos y todas son de tipo "otra".
        boolean onlyOtherPhotos = false;
        // An empty or absent photo list leaves the flag false; one entry that is not an object or
        // has another tipo clears it.
        if (photos != null && photos.length() > 0) {
            onlyOtherPhotos = true;
            IntIterator iterator = RangesKt.until(0, photos.length()).iterator();
            while (iterator.hasNext()) {
                JSONObject photo = photos.optJSONObject(iterator.nextInt());
                if (!Intrinsics.areEqual(photo != null ? photo.optString("tipo") : null, "otra")) {
                    onlyOtherPhotos = false;
                    break;
                }
            }
        }
        JSONObject comparison = result.optJSONObject("comparacion");
        // Warnings are checked in order: a different asset outranks photos that do not show it,
        // and either returns before any species text is built.
        if (Intrinsics.areEqual(comparison != null ? comparison.optString("mismo_activo") : null, "no")) {
            return new Pair("la IA cree que es otro activo", Boolean.TRUE);
        }
        if (onlyOtherPhotos) {
            return new Pair("las fotos no muestran el activo", Boolean.TRUE);
        }
        JSONArray options = result.optJSONArray("opciones");
        // Only the first option is read; later options are ignored.
        JSONObject topOption = options != null ? options.optJSONObject(0) : null;
        String label = null;
        if (topOption != null) {
            // nombre_comun is preferred over especie, and confianza is appended, e.g. roble and
            // alta give "roble (alta)".
            label = optNonEmpty("nombre_comun", topOption);
            if (label == null) {
                label = optNonEmpty("especie", topOption);
            }
            if (label != null) {
                String confidence = optNonEmpty("confianza", topOption);
                if (confidence != null) {
                    label = label + " (" + confidence + ")";
                }
            }
        }
        JSONArray protocol = result.optJSONArray("protocolo");
        Collection missingPhotos;
        if (protocol != null) {
            ArrayList<JSONObject> steps = new ArrayList<>();
            IntIterator iterator = RangesKt.until(0, protocol.length()).iterator();
            while (iterator.hasNext()) {
                JSONObject step = protocol.optJSONObject(iterator.nextInt());
                if (step != null) {
                    steps.add(step);
                }
            }
            ArrayList<JSONObject> missingSteps = new ArrayList<>();
            for (JSONObject step : steps) {
                // Only steps whose estado is "falta" contribute their foto names.
                if (Intrinsics.areEqual(step.optString("estado"), "falta")) {
                    missingSteps.add(step);
                }
            }
            ArrayList<String> photoNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(missingSteps, 10));
            for (JSONObject step : missingSteps) {
                photoNames.add(step.optString("foto"));
            }
            missingPhotos = photoNames;
        } else {
            missingPhotos = null;
        }
        if (missingPhotos == null) {
            missingPhotos = EmptyList.INSTANCE;
        }
        // With no usable option, the result's own estado becomes the label.
        if (label == null) {
            String state = optNonEmpty("estado", result);
            label = state != null ? "estado ".concat(state) : null;
        }
        // An empty list is turned to null so filterNotNull drops the missing-photos part.
        if (missingPhotos.isEmpty()) {
            missingPhotos = null;
        }
        // E.g. label "roble (alta)" with missing tronco and copa gives "roble (alta) · falta foto
        // de tronco, copa".
        String text = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{label,
                missingPhotos != null ? "falta foto de " + CollectionsKt.joinToString(missingPhotos, ", ", "", "", -1, "...", null) : null}),
                " · ", "", "", -1, "...", null);
        // With neither a label nor missing photos the line is just "analizado".
        String summary = StringsKt.isBlank(text) ? "analizado" : text;
        return new Pair(summary, Boolean.FALSE);
    }

    // Un campo opcional del JSON cuando viene con contenido (ni null ni en blanco).
    public static final String optNonEmpty(String key, JSONObject object) {
        // isNull is true for a missing key and for JSON null, so a JSON null is skipped rather
        // than read through optString; whitespace-only text also gives null.
        if (!object.isNull(key)) {
            String optString = object.optString(key);
            if (!StringsKt.isBlank(optString)) {
                return optString;
            }
        }
        return null;
    }

    // La línea de estado de una sesión sin resultado todavía: pendiente de envío
    // (se reintentará si retrying) o ya enviada y sin análisis; null en otro caso.
    public static final String pendingStatusText(JSONObject analysis, String status,
            boolean retrying) {
        // "pendiente" wins whether or not an analysis exists; retrying only changes the wording.
        if (Intrinsics.areEqual(status, "pendiente")) {
            return retrying ? "Sin enviar: se reintentará" : "Por enviar al servidor";
        }
        // A sent session that already has an analysis gets null, like any other status.
        if (analysis == null && Intrinsics.areEqual(status, "enviada")) {
            return "Enviado · esperando el análisis de IA";
        }
        return null;
    }

    // Las filas de fecha/operario/problema/observación/IA de una sesión. La fecha prefiere
    // el inicio de la sesión; si falta, usa la hora recibida.
    public static final ArrayList historyEntries(JSONObject session,
            String aiStatus, Long fallbackTime, Function1 formatTime) {
        ArrayList rows = new ArrayList();
        // optLong gives 0 when inicio is missing, and any non-positive start counts as absent.
        long start = session.optLong("inicio");
        Long startTime = Long.valueOf(start);
        if (start <= 0) {
            startTime = null;
        }
        Long time = startTime;
        if (time == null) {
            // The fallback must also be positive; otherwise no Fecha row is added.
            time = fallbackTime != null && fallbackTime.longValue() > 0 ? fallbackTime : null;
        }
        if (time != null) {
            // formatTime receives the time boxed as a Long and its result is stored as the row
            // value unchanged.
            rows.add(new Pair("Fecha", formatTime.invoke(time.longValue())));
        }
        String operator = optNonEmpty("operario", session);
        if (operator != null) {
            rows.add(new Pair("Operario", operator));
        }
        // Each row is added only when its field is present or set; optBoolean makes a missing
        // reporta count as false.
        if (Intrinsics.areEqual(session.optString("confirmacion"), "no_seguro")) {
            rows.add(new Pair("Ojo", "No estaba seguro de que fuera el mismo"));
        }
        if (session.optBoolean("reporta")) {
            rows.add(new Pair("Problema", "⚠ Reportó un problema"));
        }
        String observation = optNonEmpty("observacion", session);
        if (observation != null) {
            rows.add(new Pair("Observación", "«" + observation + "»"));
        }
        if (aiStatus != null) {
            rows.add(new Pair("IA", aiStatus));
        }
        return rows;
    }

}
